/*
 * Runs the first step of a password reset. The user enters a phone number and an SMS code, asks
 * the server to send the code, and then asks the server to verify it. Once the code is verified,
 * the screen opens NewPwdCheckActivity with the country code, phone and code. Two text watchers
 * keep bl_phone and bl_yzm current, and these flags decide the done button's look and whether a
 * tap on it does anything. The okhttp callbacks store responsemsg and post numbered messages
 * through handler, and handMsg reacts to those same numbers. tv_getyzm_boolean and count are
 * shared by the click handler, the callbacks and the resend countdown.
 */
package com.talrivik.tosingpk.module.ui.loginauth;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talrivik.tosingpk.R;
import com.talrivik.tosingpk.common.utils.AppUtil;
import com.talrivik.tosingpk.common.utils.LogUtils;
import com.talrivik.tosingpk.common.utils.RegValUtil;
import com.talrivik.tosingpk.common.utils.SharedPrefManager;
import com.talrivik.tosingpk.common.view.CustomEditText;
import com.talrivik.tosingpk.common.view.SingDialog;
import com.talrivik.tosingpk.module.engine.JsonParserFirst;
import com.talrivik.tosingpk.module.entry.User;
import com.talrivik.tosingpk.module.ui.base.BaseActivity;
import com.talrivik.tosingpk.module.ui.home.HomeActivity;
import com.talrivik.tosingpk.module.ui.loginauth.net.LoginNet;
import com.umeng.socialize.UMShareAPI;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 忘记密码，验证手机号和验证码
 *
 */
public class ForgetpwdActivity extends BaseActivity implements View.OnClickListener {
    private ImageView bt_back;
    private TextView top_text;
    private ImageView bt_right;
    /**
     * 选择国家
     */
    private ImageView choose_country;
    /**
     * 账号登录按钮
     */
    private TextView bt_zhanghao_login;
    /**
     * 获取验证码按钮
     */
    private TextView tv_getyzm;

    /**
     * 显示密码按钮
     */
    private ImageButton show_pwd;
    /**
     * 显示协议
     */
    private LinearLayout register_show_accept;
    /**
     * 协议
     */
    private TextView register_show_xieyi;
    /**
     * 返回登录
     */
    private ImageView back_login;
    /**
     * 输入的手机号
     * 输入的验证码
     */
    private CustomEditText et_phone, et_pwd;
    /**
     * 完成按钮
     */
    private Button chang_done;
    /**
     * 密码登录
     */
    private TextView login_by_pwd;
    /**
     * True while the code field is masked. The button1 click flips it after choosing the
     * transformation, so the icon always shows the state the field has just switched to.
     */
    private boolean isHidden = true;
    /**
     * getValidCode builds this dialog only once and reuses it, while changDoneByZYM builds a new
     * one each time it shows the phone error.
     */
    private SingDialog singDialog;
    /**
     * Set in onCreate; onActivityResult forwards every result to it.
     */
    private UMShareAPI mShareAPI = null;
    /**
     * 控制完成按钮颜色
     */
    private boolean bl_phone = false;
    /**
     * True when the code field holds 4 or more characters. Together with bl_phone it sets the done
     * button's color and gates the bt_chang_done click.
     */
    private boolean bl_yzm = false;
    /**
     * 控制验证码按钮的点击
     */
    private boolean tv_getyzm_boolean = true;
    /**
     * 控制验证码的倒计时 ,默认60
     */
    private int count = 60;
    /**
     * 国家代码
     */
    String country = "86";
    /**
     * 国家名称
     */
    private String countryname = "中国";
    /**
     * 输入框中的手机号
     */
    String phonestr = null;
    /**
     * 输入框中的验证码
     */
    String yzm = null;
    /**
     * Written in the network callbacks just before they post message 1, so case 1 in handMsg
     * toasts the server's latest message.
     */
    String responsemsg = null;
    private User user = null;  //保存当前登录或者注册user

    /**
     * Each case matches a message number posted in this class: -1 is a verify network failure, 1
     * is a server message to show, 100 is a verified code, and 101 is one tick of the resend
     * countdown.
     */
    @Override
    public void handMsg(Message msg) {
        switch (msg.what) {

            // Posted only from the verify request's onFailure; the code request's failure posts
            // nothing.
            case -1:
                toast(getString(R.string.get_no_data));

                break;
            // Stores user locally only when it is non-null, then opens HomeActivity and closes
            // this screen.
            case 0:
                //账号密码登陆公用成功后
                if (user != null) {
                    SharedPrefManager.getInstance().saveUserToLocal(user);
                    LogUtils.sysout("保存user数据，为了自动登录");
                }
                Intent intent = new Intent(getApplicationContext(), HomeActivity.class);
                startActivity(intent);
                finishActivity();

                break;
            case 1:
                toast(responsemsg);
                break;
            // phonestr and yzm are the trimmed values captured by changDoneByZYM before
            // verification, and country keeps its default "86" unless it is reassigned.
            case 100:
                //下一步，跳转设置新密码界面,正确输了验证码
                Intent newPwdIntent = new Intent(this, NewPwdCheckActivity.class);
                newPwdIntent.putExtra("country", country);
                newPwdIntent.putExtra("phone", phonestr);
                newPwdIntent.putExtra("yzm", yzm);
                startActivity(newPwdIntent);
                break;
            // The first tick arrives 1000 ms after a successful code request. count goes 60 → 59
            // and the button shows 59 plus the seconds label, then 58 a second later, and so on.
            // When 1 drops to 0, the text and the flag are restored instead, so the user sees 59
            // down to 1.
            case 101:
                //倒计时
                count--;
                if (count == 0) {
                    //倒计时结束
                    count = 60;
                    tv_getyzm.setText(getString(R.string.yzm_send));
                    tv_getyzm_boolean = true;

                } else {
                    tv_getyzm.setText(count + getString(R.string.second));
                    // Each tick schedules the next one, so the chain stops only when the zero
                    // branch skips this re-post.
                    handler.sendEmptyMessageDelayed(101, 1000);
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before initView, because initView looks up every view by id.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_pwd);
        initView();
        //实例化
        mShareAPI = UMShareAPI.get(this);
    }

    /**
     * Finds the views, sets their initial state, sends every click to onClick, and attaches the
     * two watchers that track whether each field is long enough.
     */
    private void initView() {
        bt_back = (ImageView) findViewById(R.id.back_last);//左上角返回键
        top_text = (TextView) findViewById(R.id.center_text);//title text
        bt_right = (ImageView) findViewById(R.id.back_next);
        choose_country = (ImageView) findViewById(R.id.iv_login_choose_country);//国家选择

        // 获取验证码
        tv_getyzm = (TextView) findViewById(R.id.bt_get_check);
        show_pwd = (ImageButton) findViewById(R.id.button1);//显示密码
        register_show_accept = (LinearLayout) findViewById(R.id.ll_register_show_accept);//显示协议
        bt_zhanghao_login = (TextView) findViewById(R.id.login_other_login);//手机登录（账号登录按钮）
        // Uses the same id as bt_back, so both fields refer to one view and get the same click
        // listener.
        back_login = (ImageView) findViewById(R.id.back_last);//返回键
        et_phone = (CustomEditText) findViewById(R.id.login_phone);//输入的手机号
        et_pwd = (CustomEditText) findViewById(R.id.login_phone_yzm);//输入的验证码
        chang_done = (Button) findViewById(R.id.bt_chang_done);// 完成按钮
        register_show_xieyi = (TextView) findViewById(R.id.tv_register_show_xieyi);//协议
        login_by_pwd = (TextView) findViewById(R.id.tv_login_by_pwd);//密码登录
        getResources().getColor(R.color.blue);
        // Both fields accept digits only, so the length checks in the watchers count digits.
        et_phone.setInputType(EditorInfo.TYPE_CLASS_NUMBER);//设置输入类型，只能输入数字
        et_pwd.setInputType(EditorInfo.TYPE_CLASS_NUMBER);
        //设置显示state
        bt_right.setVisibility(View.GONE);
        bt_back.setVisibility(View.VISIBLE);
        // bt_right is hidden just above, so the image and listener set on it below have no visible
        // effect while it stays GONE.
        top_text.setText(getString(R.string.reset_login_password));//title text，"重置登录密码
        bt_right.setImageResource(R.mipmap.auth_login_other);
        //点击
        bt_right.setOnClickListener(this);
        tv_getyzm.setOnClickListener(this);
        chang_done.setOnClickListener(this);
        show_pwd.setOnClickListener(this);
        choose_country.setOnClickListener(this);
        register_show_accept.setOnClickListener(this);
        bt_zhanghao_login.setOnClickListener(this);
        back_login.setOnClickListener(this);
        //监听输入，用于区分按钮是否可用
        //手机
        et_phone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // An entry of 11 or more characters counts as a complete phone number for enabling
                // buttons. This also sets the send-code flag to true again when no countdown is
                // running.
                if (s.length() >= 11) {
                    bl_phone = true;
                    // count is 60 and no 101 message is queued only when no countdown is running,
                    // so typing a full number cannot re-enable the send button mid-countdown.
                    if (count == 60 && !handler.hasMessages(101)) {
                        tv_getyzm_boolean = true;
                    }

                } else {
                    bl_phone = false;
                    // The light drawable marks the button as not ready; only the branch below
                    // swaps in the solid one.
                    chang_done.setBackgroundResource(R.drawable.shape_both_red_red_light);
                }
                if (bl_phone && bl_yzm) {
                    chang_done.setBackgroundResource(R.drawable.shape_both_red_red);
                }
            }
        });
        et_pwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // 4 digits is the threshold; for example "123" leaves bl_yzm false, and "1234"
                // sets it true.
                if (s.length() >= 4) {
                    bl_yzm = true;
                } else {
                    bl_yzm = false;
                    chang_done.setBackgroundResource(R.drawable.shape_both_red_red_light);
                }
                // Each watcher checks both flags, so the solid color appears whichever field is
                // completed last.
                if (bl_phone && bl_yzm) {
                    chang_done.setBackgroundResource(R.drawable.shape_both_red_red);
                }

            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            // Toggles whether the code field shows its digits, swapping the eye icon to match.
            case R.id.button1:
                //显示密码
                if (isHidden) {
                    // 设置EditText文本为可见的
                    et_pwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    show_pwd.setImageResource(R.mipmap.pwd_visible);
                } else {
                    //设置密码为不可见
                    et_pwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    show_pwd.setImageResource(R.mipmap.pwd_invisible);
                }
                isHidden = !isHidden;
                et_pwd.postInvalidate();
                //切换后将EditText光标置于末尾
                CharSequence charSequence = et_pwd.getText();
                if (charSequence instanceof Spannable) {
                    Spannable spanText = (Spannable) charSequence;
                    Selection.setSelection(spanText, charSequence.length());
                }
                break;
            // The flag is cleared before the request starts, so quick repeated taps send one
            // request. The callbacks or the countdown's end set it back to true.
            case R.id.bt_get_check:
                //获取验证码
                if (tv_getyzm_boolean) {
                    tv_getyzm_boolean = false;
                    //隐藏软键盘
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    // Hides the keyboard before the progress dialog appears.
                    imm.hideSoftInputFromWindow(et_phone.getWindowToken(), 0);
                    getValidCode();
                }
                break;
            case R.id.bt_chang_done:
                //完成，重置登录密码（跳转设置新密码页）
                if (bl_phone && bl_yzm) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(et_phone.getWindowToken(), 0);
                    changDoneByZYM();
                }
                break;
            case R.id.iv_login_choose_country:
                //选择国家地区
                toast("选择国家地区");
                break;
            case R.id.ll_register_show_accept:
                //展示协议
                Intent intent = new Intent(this, ProtocolActivity.class);
                startActivity(intent);
                break;
            case R.id.ll_login_other_yqm:
                toast("邀请码登录");
                break;
            // Also the id of back_login, so this one case serves both fields.
            case R.id.back_last:
                finishActivity();
                break;

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passing results on lets the share API see results of activities it started.
        mShareAPI.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 客户端短信调用
     */
    private void getValidCode() {
        // Trims the phone number and checks that it is non-empty and passes RegValUtil. On an
        // invalid number it shows the reused error dialog. On an empty one it toasts and refocuses
        // the field. Otherwise it sends the code request.
        String phone = et_phone.getText().toString().trim();
        if (phone != null && !phone.isEmpty()) {
            if (!RegValUtil.isPhoneNumberValid(phone)) {
                String message = getString(R.string.phone_error);
                if (singDialog == null) {
                    singDialog = new SingDialog(this, getString(R.string.notice), message, getString(R.string.sure), new SingDialog.ConfirmDialogHelper() {

                        @Override
                        public void go() {
                            et_phone.selectAll();
                            et_phone.setFocusable(true);
                            et_phone.setFocusableInTouchMode(true);
                            et_phone.requestFocus();
                            et_phone.findFocus();
                        }
                    });
                }
                singDialog.show();
                // The dismiss listener is set again on every show; it replaces the previous one
                // rather than adding another.
                singDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        // toggleSoftInput flips the keyboard's current visibility instead of
                        // forcing it shown or hidden.
                        inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                });
            } else {
                String deviceIds = AppUtil.getdeviceid(this);
                // Only the type and phone are sent here; the country code is used only by the
                // verify call.
                handApi_getSmsCode("2", phone);
            }

        } else {
            toast(getString(R.string.edit_input_phone));
            et_phone.selectAll();
            et_phone.setFocusable(true);
            et_phone.setFocusableInTouchMode(true);
            et_phone.requestFocus();
            et_phone.findFocus();
            //控制软键盘的显示
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * 获取验证码
     */
    private void handApi_getSmsCode(String type, String phone) {
        // The progress dialog stays up until either callback closes it. The first thing each
        // callback does is close it.
        showProgressDialog(getString(R.string.init_data_wait), true);
        LoginNet.api_getSmsCode(ForgetpwdActivity.this, type, phone, new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.sysout("联网登录出现网络异常错误！");
                closeProgressDialog();
                // A network failure re-enables the send button without a toast or a countdown.
                tv_getyzm_boolean = true;

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                closeProgressDialog();
                // The body can be read only once, so it is kept in data and both parsers read from
                // that copy.
                String data = response.body().string();
                LogUtils.sysout("返回结果:" + data);
                int code = JsonParserFirst.getRetCode(data);
                if (code == 0) {
                    responsemsg = JsonParserFirst.getRetMsg(data);
                    // A ret code of 0 posts the server message at 100 ms and the first countdown
                    // tick at 1000 ms, so the toast shows before the label starts counting.
                    handler.sendEmptyMessageDelayed(1, 100);
                    // Starts the countdown only when the server accepts the request. An error
                    // response shows the message and enables the button again.
                    handler.sendEmptyMessageDelayed(101, 1000);
                } else {
                    // Re-enabling here lets the user retry right away after the server rejects the
                    // request.
                    tv_getyzm_boolean = true;
                    responsemsg = JsonParserFirst.getRetMsg(data);
                    handler.sendEmptyMessageDelayed(1, 100);
                }

            }
        });

    }

    //////////////////////////重置登录密码步骤一
    public void changDoneByZYM() {
        // Stores the trimmed inputs in fields, because handMsg case 100 reads phonestr and yzm
        // after the verify reply arrives.
        phonestr = et_phone.getText().toString().trim();
        yzm = et_pwd.getText().toString().trim();
        //验证输入的手机号
        if (phonestr != null && !phonestr.equals("")) {
            // An invalid number shows a new error dialog and returns, so the verify request is not
            // sent.
            if (!RegValUtil.isPhoneNumberValid(phonestr)) {
                String message = getString(R.string.phone_error);
                singDialog = new SingDialog(this, getString(R.string.notice), message, getString(R.string.sure), new SingDialog.ConfirmDialogHelper() {
                    @Override
                    public void go() {
                        et_phone.selectAll();
                        et_phone.setFocusable(true);
                        et_phone.setFocusableInTouchMode(true);
                        et_phone.requestFocus();
                        et_phone.findFocus();
                    }
                });
                singDialog.show();
                singDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                });
                return;
            }
        } else {
            toast(getString(R.string.edit_input_phone));
            et_phone.selectAll();
            et_phone.setFocusable(true);
            et_phone.setFocusableInTouchMode(true);
            et_phone.requestFocus();
            et_phone.findFocus();
            //控制软键盘的显示
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        }
        //验证输入
        if (yzm != null && !yzm.equals("")) {
            handApi_checkyzm(phonestr, yzm);
        } else {
            toast(getString(R.string.yzm_null_error));
            et_pwd.selectAll();
            et_pwd.setFocusable(true);
            et_pwd.setFocusableInTouchMode(true);
            et_pwd.requestFocus();
            et_pwd.findFocus();
            //控制软键盘的显示
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            return;
        }

    }


    /**
     * Sends the country code, phone and code to the verify endpoint. On success it posts message
     * 100 to open the new-password screen; otherwise it posts the server message or the no-data
     * toast.
     */
    private void handApi_checkyzm(String phone, String yzm) {
        showProgressDialog(getString(R.string.init_data_wait), true);
        String deviceMac    ="";
        deviceMac =deviceMac+ AppUtil.getdeviceid(this);
        LoginNet.api_varifySmsCode(ForgetpwdActivity.this, country, phone, yzm, new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.sysout("联网登录出现网络异常错误！");
                closeProgressDialog();
                // Posts -1, which toasts get_no_data; the server message is not used for network
                // failures.
                handler.sendEmptyMessageDelayed(-1, 100);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                closeProgressDialog();
                String data = response.body().string();
                LogUtils.sysout("返回结果:" + data);

                int code = JsonParserFirst.getRetCode(data);
                // A ret code of 0 means the code was accepted; handMsg case 100 then starts
                // NewPwdCheckActivity without closing this screen.
                if (code == 0) {

                    handler.sendEmptyMessageDelayed(100, 100);


                } else {
                    // On any nonzero code, the server's message is shown, and the user can edit
                    // the code and tap done again.
                    responsemsg = JsonParserFirst.getRetMsg(data);
                    handler.sendEmptyMessageDelayed(1, 100);
                }

            }
        });

    }


}
