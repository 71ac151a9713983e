/*
 * Runs an Android registration screen where the user enters an invitation code, a phone number and
 * an SMS code, then registers with the server through LoginNet. Three text watchers keep one
 * readiness flag per field and recolor the done button, and a tap on the done button goes ahead
 * only when all three flags are true. Requesting a code and registering both run as OkHttp
 * callbacks that pass results to the inherited handler by message number, so handMsg does the
 * toasts, the one-second countdown and the navigation after a successful registration. A country
 * picker started for result sets the dial prefix shown beside the phone field.
 */
package com.talrivik.tosingpk.module.ui.loginauth;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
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
import com.talrivik.tosingpk.module.base.BaseApplication;
import com.talrivik.tosingpk.module.engine.JsonParserFirst;
import com.talrivik.tosingpk.module.entry.User;
import com.talrivik.tosingpk.module.ui.base.BaseActivity;
import com.talrivik.tosingpk.module.ui.home.HomeActivity;
import com.talrivik.tosingpk.module.ui.loginauth.net.LoginNet;
import com.umeng.socialize.UMShareAPI;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class RegisterYQMActivity extends BaseActivity implements View.OnClickListener {

    private ImageView bt_back;// 返回按钮
    private TextView top_text;//标题
    private ImageView bt_right;
    private ImageView choose_country;//选择国籍
    private ImageButton show_pwd;//显示密码
    private TextView tv_getyzm;// 发送短信验证码
    private TextView country_name;//选择国籍
    private TextView country_phone;//手机前的数字

    private LinearLayout register_show_accept;//同意协议
    private TextView bt_zhanghao_login;//账号登录
    private ImageView back_login;//返回

    private TextView register_show_xieyi;
    private TextView register_show_xieyi2;

    private TextView login_by_pwd;//选择密码登录页面

    private CustomEditText et_yqm;//邀请码
    private CustomEditText et_phone;//手机号码
    private CustomEditText et_pwd;// 输入验证码

    private Button chang_done; //完成按钮

    /**
     * True while the SMS code field masks its text; the eye button flips it.
     */
    private boolean isHidden = true;
    private UMShareAPI mShareAPI = null;
    /**
     * Readiness flags set by the text watchers: the phone has at least 11 characters, the code at
     * least 4, and the invitation code at least 10. The done button acts only when all three are
     * true.
     */
    private boolean bl_phone = false;
    private boolean bl_yzm = false;
    private boolean bl_yqm = false;
    /**
     * Gate for the get-code button. It is cleared when a request starts and set again on a network
     * failure, on a non-zero return code, when the countdown ends, or by the phone watcher when no
     * countdown is pending.
     */
    private boolean tv_getyzm_boolean = true;
    /**
     * Seconds left on the resend countdown. A value of 60 means idle, and handMsg lowers it by one
     * for each message 101.
     */
    private int count = 60;
    /**
     * Request code for the country picker, matched in onActivityResult.
     */
    private static final int GET_COUNTRY = 86;
    /**
     * Dial code and display name passed to the picker and replaced by its result.
     */
    private String country = "86";
    private String countryname = "中国";
    /**
     * Server message written by a network callback just before message 1 is sent, then shown as a
     * toast by handMsg.
     */
    String responsemsg = null;

    /**
     * Prompt for an invalid phone number. getValidCode reuses it if it already exists, while
     * changDoneByZYM builds a new one each time.
     */
    private SingDialog singDialog;//提示弹框

    /**
     * Filled from the register response and saved locally by handMsg before the screen changes.
     */
    private User user = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_register_yqm);

        initView();

        // Kept so that onActivityResult can forward every result to the share SDK.
        mShareAPI = UMShareAPI.get(this);
    }

    private void initView() {
        bt_back = (ImageView) findViewById(R.id.back_last);//返回按钮
        top_text = (TextView) findViewById(R.id.center_text);//标题
        bt_right = (ImageView) findViewById(R.id.back_next);
        choose_country = (ImageView) findViewById(R.id.iv_login_choose_country);//选择国籍
        show_pwd = (ImageButton) findViewById(R.id.button1);//显示密码
        tv_getyzm = (TextView) findViewById(R.id.bt_get_check);//获取验证码
        country_name = (TextView) findViewById(R.id.tv_country_text);//选择国籍
        country_phone = (TextView) findViewById(R.id.tv_country_phone);//手机前的数字

        register_show_accept = (LinearLayout) findViewById(R.id.ll_register_show_accept);//同意协议
        bt_zhanghao_login = (TextView) findViewById(R.id.login_other_login);
        // Uses the same view id as bt_back, so both fields point at one back button, and its
        // clicks reach the back_last case.
        back_login = (ImageView) findViewById(R.id.back_last);//返回登录页面

        et_yqm = (CustomEditText) findViewById(R.id.login_phone_yqm);//邀请码
        et_phone = (CustomEditText) findViewById(R.id.login_phone);//手机号码
        et_pwd = (CustomEditText) findViewById(R.id.login_phone_yzm);//验证码

        chang_done = (Button) findViewById(R.id.bt_chang_done);//完成按钮

        register_show_xieyi = (TextView) findViewById(R.id.tv_register_show_xieyi);
        register_show_xieyi2 = (TextView) findViewById(R.id.tv_register_show_xieyi2);
        login_by_pwd = (TextView) findViewById(R.id.tv_login_by_pwd);

        int register_color = getResources().getColor(R.color.blue);

        et_yqm.setInputType(InputType.TYPE_CLASS_NUMBER);//键盘类型为数字
        et_phone.setInputType(InputType.TYPE_CLASS_NUMBER);//键盘类型为数字
        et_pwd.setInputType(InputType.TYPE_CLASS_NUMBER);//键盘类型为数字

        // The right header button is hidden here, though it still gets an image and a listener;
        // its id has no case in onClick.
        bt_right.setVisibility(View.GONE);
        bt_back.setVisibility(View.VISIBLE);
        top_text.setText(getString(R.string.login_yqm_zc));
        bt_right.setImageResource(R.mipmap.auth_login_other);
        bt_right.setOnClickListener(this);
        register_show_xieyi.setOnClickListener(this);
        register_show_xieyi2.setOnClickListener(this);
        tv_getyzm.setOnClickListener(this);
        chang_done.setOnClickListener(this);
        show_pwd.setOnClickListener(this);
        country_name.setOnClickListener(this);
        choose_country.setOnClickListener(this);
        register_show_accept.setOnClickListener(this);
        bt_zhanghao_login.setOnClickListener(this);
        back_login.setOnClickListener(this);

        et_yqm.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Ten or more characters mark the invitation code as filled. Dropping below any
                // threshold restores the light background. The button turns full red only when the
                // check below finds all three flags true, for example when the tenth digit is
                // typed while the other two fields are already complete.
                if (s.length() >= 10) {
                    bl_yqm = true;
                } else {
                    bl_yqm = false;
                    chang_done.setBackgroundResource(R.drawable.shape_both_red_red_light);
                }
                if (bl_yqm && bl_phone && bl_yzm) {
                    chang_done.setBackgroundResource(R.drawable.shape_both_red_red);
                }
            }
        });

        //设置添加文字监听事件
        et_phone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // A phone number of at least 11 characters counts as complete. Reaching that
                // length also re-enables the SMS-code button when no countdown is running.
                if (s.length() >= 11) {
                    bl_phone = true;
                    // A pending message 101, or a count below 60, means a countdown is running, so
                    // the button stays locked until it ends. This is also where the gate reopens
                    // after getValidCode returned early on an empty or badly formed number.
                    if (count == 60 && !handler.hasMessages(101)) {
                        tv_getyzm_boolean = true;
                    }
                } else {
                    bl_phone = false;
                    chang_done.setBackgroundResource(R.drawable.shape_both_red_red_light);
                }
                if (bl_yqm && bl_phone && bl_yzm) {
                    chang_done.setBackgroundResource(R.drawable.shape_both_red_red);
                }
            }
        });

        //设置添加文字监听事件
        et_pwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Four characters complete the SMS code.
                if (s.length() >= 4) {
                    bl_yzm = true;
                } else {
                    bl_yzm = false;
                    chang_done.setBackgroundResource(R.drawable.shape_both_red_red_light);
                }
                if (bl_yqm && bl_phone && bl_yzm) {
                    chang_done.setBackgroundResource(R.drawable.shape_both_red_red);
                }
            }
        });

    }

    //页面点击事件
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_login_choose_country:
            case R.id.tv_country_text:
                Intent intent_choose = new Intent(this, CountryChooseActivity.class);
                intent_choose.putExtra("country", country);
                intent_choose.putExtra("countryname", countryname);
                // The picker's reply arrives in onActivityResult under GET_COUNTRY.
                startActivityForResult(intent_choose, GET_COUNTRY);
                break;
            case R.id.ll_register_show_accept:
            case R.id.tv_register_show_xieyi:
            case R.id.tv_register_show_xieyi2:
                Intent intent_xieyi = new Intent(this, ProtocolActivity.class);
                startActivity(intent_xieyi);
                break;
            case R.id.bt_get_check:
                if (tv_getyzm_boolean) {
                    // Cleared before the request so that repeated taps cannot start a second
                    // request while one is in flight or counting down.
                    tv_getyzm_boolean = false;
                    InputMethodManager imm = (InputMethodManager) getSystemService(this.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(et_phone.getWindowToken(), 0);//隐藏键盘
                    getValidCode();
                }
                break;
            case R.id.ll_login_other_yqm:
                toast(getString(R.string.yqm));
                break;

            case R.id.button1:
                if (isHidden) {
                    //设置EditText文本为可见的
                    et_pwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    show_pwd.setImageResource(R.mipmap.pwd_visible);
                } else {
                    //设置EditText文本为隐藏的
                    et_pwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    show_pwd.setImageResource(R.mipmap.pwd_invisible);
                }
                // Flipped after the branch, so isHidden describes the state now shown.
                isHidden = !isHidden;
                et_pwd.postInvalidate();

                //切换后将EditText光标置于末尾
                CharSequence charSequence = et_pwd.getText();
                // Only Spannable text can hold a selection, and the Editable returned by an
                // EditText is one. Placing the cursor at the end keeps typing at the end after the
                // switch.
                if (charSequence instanceof Spannable) {
                    Spannable spanText = (Spannable) charSequence;
                    Selection.setSelection(spanText, charSequence.length());
                }
                break;
            case R.id.bt_chang_done:
                // Uses the same three flags as the watchers; if any is unset, the tap does
                // nothing.
                if (bl_yqm && bl_phone && bl_yzm) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(this.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(et_phone.getWindowToken(), 0);//隐藏键盘
                    changDoneByZYM();
                }
                break;
            case R.id.back_last:
                finishActivity();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Forwarded first for every request code, so the share SDK sees the results it started.
        mShareAPI.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case GET_COUNTRY:
                // A null intent leaves the current country unchanged; resultCode is not checked.
                if (data == null) {
                    break;
                }
                country = data.getStringExtra("country");
                countryname = data.getStringExtra("countryname");
                country_name.setText(countryname);
                // Shown as the dial prefix; for example, country "86" gives "+86".
                country_phone.setText("+" + country);
                break;
            default:
                break;
        }
    }

    /* 获取验证码 */
    private void getValidCode() {
        // 获取用户填写的手机号码
        String phone = et_phone.getText().toString().trim();

        // Because of trim(), a field holding only spaces counts as empty here even though its
        // length passed the watcher.
        if (phone == null || phone.isEmpty()) {
            toast(getString(R.string.edit_input_phone));
            et_phone.selectAll();  // 光标所在位置
            et_phone.setFocusable(true);
            et_phone.setFocusableInTouchMode(true);
            et_phone.requestFocus();
            et_phone.findFocus();
            //手动弹出键盘
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            inputMethodManager.showSoftInput(et_phone, InputMethodManager.SHOW_IMPLICIT);
            return;
        }

        // 正则
        if (!RegValUtil.isPhoneNumberValid(phone)) {
            String message = getString(R.string.phone_error);
            if (singDialog == null) {
                singDialog = new SingDialog(this, getString(R.string.notice), message, getString(R.string.sure), new SingDialog.ConfirmDialogHelper() {
                    @Override
                    public void go() {
                        et_phone.selectAll();  // 光标所在位置
                        et_phone.setFocusable(true);
                        et_phone.setFocusableInTouchMode(true);
                        et_phone.requestFocus();
                        et_phone.findFocus();
                    }
                });
            }
            singDialog.show();
            //调用系统自带输入法
            singDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    //手动弹出键盘
                    InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                }
            });

            return;
        }

        // 获取设备号
        AppUtil.getdeviceid(this);

        // The request always uses type "3" with the trimmed phone number.
        handApi_getSmsCode("3", phone);
    }

    /*获取验证码*/
    private void handApi_getSmsCode(String type, String phone) {
        // The progress dialog stays up until one of the two callbacks closes it.
        showProgressDialog(getString(R.string.init_data_wait), true);

        LoginNet.api_getSmsCode(this, type, phone, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.sysout("联网登录出现网络异常错误！");
                closeProgressDialog();
                tv_getyzm_boolean = true;

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                closeProgressDialog();

                // The response body can be read only once, so data is the single copy used for
                // both the code and the message.
                String data = response.body().string();
                LogUtils.sysout("返回结果:" + data);

                int retcode = JsonParserFirst.getRetCode(data);

                // Return code 0 starts the countdown, and the first message 101 arrives after one
                // second. Any other code reopens the button and posts the server message as
                // message 1, also one second later.
                if (retcode == 0) {
                    //请求成功
                    handler.sendEmptyMessageDelayed(101, 1000);
                } else {
                    //请求失败
                    tv_getyzm_boolean = true;
                    responsemsg = JsonParserFirst.getRetMsg(data);
                    handler.sendEmptyMessageDelayed(1, 1000);
                }
            }
        });
    }

    @Override
    public void handMsg(Message msg) {
        Intent intent;
        switch (msg.what) {
            // Saves the user if present and opens the home screen without finishing this one.
            case 0:
                if (user != null) {
                    SharedPrefManager.getInstance().saveUserToLocal(user);
                    LogUtils.sysout("保存user数据，为了自动登录");
                }

                //跳转主页面
                intent = new Intent(getApplicationContext(), HomeActivity.class);
                startActivity(intent);
                break;

            case 1:
                /*获取验证码*/
                toast(responsemsg);
                break;
            case -1:
                toast(getString(R.string.get_no_data));
                break;
            // Registration succeeded: the user is saved for automatic login, the profile editor
            // opens, and this screen closes.
            case 100:
                // 本地保存user对象，用于自动登录使用
                if (user != null) {
                    SharedPrefManager.getInstance().saveUserToLocal(user);
                    LogUtils.sysout("保存user数据，为了自动登录");
                }
                //跳转用户信息编辑页面
                intent = new Intent(getApplicationContext(), UserInfoActivity.class);
                startActivity(intent);
                finishActivity();
                break;
            case 101:
                // Countdown tick. For example, the first tick turns 60 into 59 and shows 59
                // followed by the seconds suffix. After 60 ticks the count reaches 0, goes back to
                // 60, restores the send label and reopens the button. Each tick schedules the next
                // only while the count is not zero.
                count--;
                if (count == 0) {
                    count = 60;
                    tv_getyzm.setText(getString(R.string.yzm_send));
                    tv_getyzm_boolean = true;
                } else {
                    tv_getyzm.setText(count + getString(R.string.second));
                    handler.sendEmptyMessageDelayed(101, 1000);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Checks the three fields in order and, if they pass, submits the registration with an empty
     * password and empty coordinates.
     */
    public void changDoneByZYM() {
        String phone = et_phone.getText().toString().trim();// 手机号码
        String yzm = et_pwd.getText().toString().trim();// 验证码
        String yqm = et_yqm.getText().toString().trim();// 邀请码

        // This branch has no return, so the code and invitation-code checks below still run.
        if (phone == null || phone.equals("")) {
            toast(getString(R.string.edit_input_phone));
            et_phone.selectAll();  // 光标所在位置
            et_phone.setFocusable(true);
            et_phone.setFocusableInTouchMode(true);
            et_phone.requestFocus();
            et_phone.findFocus();
            //手动弹出键盘
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        } else if (!RegValUtil.isPhoneNumberValid(phone)) {
            // 正则
            String message = getString(R.string.phone_error);
            // A new dialog replaces singDialog here, whereas getValidCode reuses an existing one.
            singDialog = new SingDialog(RegisterYQMActivity.this, getString(R.string.notice), message, getString(R.string.sure), new SingDialog.ConfirmDialogHelper() {
                @Override
                public void go() {
                    et_phone.selectAll();  // 光标所在位置
                    et_phone.setFocusable(true);
                    et_phone.setFocusableInTouchMode(true);
                    et_phone.requestFocus();
                    et_phone.findFocus();
                }
            });
            singDialog.show();
            //调用系统自带输入法
            singDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    //手动弹出键盘
                    InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                }
            });
            return;
        }

        if (yzm == null || yzm.equals("")) {
            toast(getString(R.string.yzm_null_error));
            et_pwd.selectAll();
            et_pwd.setFocusable(true);
            et_pwd.setFocusableInTouchMode(true);
            et_pwd.requestFocus();
            et_pwd.findFocus();
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            return;
        }


        // An empty invitation code shows a toast, moves focus to the SMS code field and then
        // stops.
        if (yqm == null || yqm.equals("")) {
            toast(getString(R.string.yqm_null_error));
            et_pwd.selectAll();
            et_pwd.setFocusable(true);
            et_pwd.setFocusableInTouchMode(true);
            et_pwd.requestFocus();
            et_pwd.findFocus();
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            return;
        }

        // Coordinates are sent as empty strings.
        String lng = "";
        String lat = "";

        handApi_register(phone, "", yzm, yqm, lng, lat);
    }

    /**
     * Posts the registration to the server. The result leads to message 100 or message 1, and a
     * network failure leads to message -1.
     */
    private void handApi_register(String phone,String pwd, String validCode,String yaoqm, String lng, String lat){
        showProgressDialog(getString(R.string.init_data_wait), true);
        // The device id is turned into a string by joining it to "".
        LoginNet.api_register(this, phone, pwd, validCode, yaoqm, "" + AppUtil.getdeviceid(this), lng, lat, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                closeProgressDialog();
                handler.sendEmptyMessage(-1);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                closeProgressDialog();
                String data = response.body().string();
                // Success needs both return code 0 and a User parsed from the data key. The
                // assignment inside the condition stores that user in the field for handMsg. A
                // return code of 0 without a parsable user falls to the else branch and shows the
                // server message.
                if (JsonParserFirst.getRetCode(data) == 0 && (user = User.objectFromData(data, "data")) != null) {
                    // The global user and login flag are set here, before message 100 is posted.
                    BaseApplication.setUser(user);
                    BaseApplication.setIslogined(true);
                    handler.sendEmptyMessage(100);
                } else {
                    responsemsg = JsonParserFirst.getRetMsg(data);
                    handler.sendEmptyMessage(1);
                }
            }
        });
    }

}
