/*
 * Lets the signed-in user bind a phone number, or change it, by entering the number, an SMS code
 * and a password typed twice. Clicks go through onClick, either to getValidCode and
 * handApi_getSmsCode to request a code, or through local checks to handApi_bindingPhone to submit.
 * The OkHttp callbacks do not touch the views. They store results in the fields validCode, count
 * and responsemsg and post numbered messages to handler, which handMsg then acts on. Text watchers
 * track minimum input lengths in boolean flags and recolour the done button, and message 101
 * drives a one-second resend countdown.
 */
package com.talrivik.tosingpk.module.ui.personal.useredit;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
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
import android.widget.TextView;

import com.talrivik.tosingpk.R;
import com.talrivik.tosingpk.common.utils.AppUtil;
import com.talrivik.tosingpk.common.utils.LogUtils;
import com.talrivik.tosingpk.common.utils.RegValUtil;
import com.talrivik.tosingpk.common.view.CustomEditText;
import com.talrivik.tosingpk.common.view.SingDialog;
import com.talrivik.tosingpk.module.base.BaseApplication;
import com.talrivik.tosingpk.module.engine.JsonParserFirst;
import com.talrivik.tosingpk.module.entry.SmsCode;
import com.talrivik.tosingpk.module.entry.User;
import com.talrivik.tosingpk.module.ui.base.BaseActivity;
import com.talrivik.tosingpk.module.ui.loginauth.jsonparser.LoginJsonParser;
import com.talrivik.tosingpk.module.ui.loginauth.net.LoginNet;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

//绑定手机号码
public class BindingPhoneActivity extends BaseActivity implements View.OnClickListener {
    private ImageView bt_back, bt_right;
    private Button chang_done;
    private ImageButton show_pwd, show_pwd2;
    private TextView top_text, right_text, tv_getyzm,noik_show;
    private CustomEditText et_phone, et_yzm, et_pwd, et_pwd2;
    /**
     * True while et_pwd is masked; it starts true because initView masks both password fields and
     * shows the invisible icon, and each show_pwd click flips it.
     */
    private boolean isHidden = true;
    private boolean isHidden2 = true;
    private boolean bl_phone = false;//手机号码位数是否足够
    private boolean bl_yzm = false;//验证码位数是否足够
    private boolean bl_pwd1 = false;//密码位数是否正确
    private boolean blpwd2 = false;//第二次输入的密码的位数是否正确
    /**
     * Overwritten with the code returned by a successful SMS request in handApi_getSmsCode.
     */
    private String validCode = "1234";//返回验证码
    /**
     * Seconds left before another code can be requested; a server-supplied crtTime can replace it,
     * and handMsg resets it to 60 once it reaches 0.
     */
    private int count = 60;//重新发送倒计时秒数
    private String binding_phone = null;
    private String binding_pwd = null;
    /**
     * Written by the network callbacks on their own thread and read later by handMsg for messages
     * 1 and 11, so it must be set before the message is posted.
     */
    private String responsemsg = null;
    /**
     * getValidCode creates this dialog only when the field is still null and reuses it afterwards,
     * while the done-button path always builds a new one and stores it here.
     */
    private SingDialog singDialog;
    /**
     * Holds the trimmed phone number read when the done button is pressed.
     */
    String phone = "";

    /**
     * Receives the message codes posted by the countdown and by the network callbacks, so view
     * changes and toasts happen here rather than in OkHttp's callback thread.
     */
    @Override
    public void handMsg(Message msg) {
        // 101 is a countdown tick, -1 a network error, 0 a success that saves the login, 1 a
        // server message, and 11 a server message after which the screen closes.
        switch (msg.what) {
            case 101:
                // Example: after a default request, count is 60; the first tick makes it 59, shows
                // "59秒" and reposts itself one second later; the 60th tick reaches 0, re-enables
                // the button labelled for resending and resets count to 60 for the next request.
                count--;
                if (count == 0) {
                    count = 60;
                    enableCheckBtn();
                    // Drops any 101 still queued, so a second chain started by a repeated request
                    // cannot keep ticking after the reset.
                    handler.removeMessages(101);
                } else {
                    // Disabling on every tick keeps the resend button unclickable for the whole
                    // countdown.
                    disableCheckBtn();
                    tv_getyzm.setText(count + "秒");
                    handler.sendEmptyMessageDelayed(101, 1000);
                }
                break;
            case -1:
                toast("联网登录出现网络异常错误");
                break;
            case 0:
                toast("绑定成功");
                saveMsg(binding_phone,binding_pwd,"1","");
                break;
            case 1:
                toast(responsemsg);
                break;
            case 11:
                toast(responsemsg);
                // 11 is posted only after a successful bind, so the server's message is shown and
                // the screen then closes.
                finishActivity();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView, because its findViewById calls look up views in
        // this layout.
        setContentView(R.layout.activity_binding_phone);
        initView();
    }

    private void initView() {
        bt_back = (ImageView) findViewById(R.id.back_last);
        top_text = (TextView) findViewById(R.id.center_text);
        right_text = (TextView) findViewById(R.id.back_next_left);
        bt_right = (ImageView) findViewById(R.id.back_next);
        et_phone = (CustomEditText) findViewById(R.id.login_phone);
        et_pwd = (CustomEditText) findViewById(R.id.login_pdw1);
        et_pwd2 = (CustomEditText) findViewById(R.id.login_pdw2);
        et_yzm = (CustomEditText) findViewById(R.id.login_checknum);
        tv_getyzm = (TextView) findViewById(R.id.bt_get_check);
        noik_show=(TextView) findViewById(R.id.tv_noik);
        show_pwd = (ImageButton) findViewById(R.id.button1);
        show_pwd2 = (ImageButton) findViewById(R.id.button2);
        chang_done = (Button) findViewById(R.id.bt_chang_done);
        // Phone and code fields get a numeric keyboard; the password fields keep their own input
        // type.
        et_phone.setInputType(InputType.TYPE_CLASS_NUMBER);
        et_yzm.setInputType(InputType.TYPE_CLASS_NUMBER);
        show_pwd.setImageResource(R.mipmap.pwd_invisible);
        show_pwd2.setImageResource(R.mipmap.pwd_invisible);
        et_phone.setHint(R.string.input_phoneNum);
        et_yzm.setHint(R.string.input_msg_code);
        // With no cached user, or a cached user whose phone is null or empty, the screen shows the
        // bind title and notice; otherwise it shows the modify title and clears the notice.
        User user = BaseApplication.getUser_2();
        if (user == null || user.getPhone() == null || user.getPhone().equals("")) {
            //绑定
            top_text.setText(R.string.bind_phoneNum);
            noik_show.setText(R.string.bind_phoneNum_notice);
        } else {
            //修改
            top_text.setText(R.string.modify_phoneNum);
            noik_show.setText("");
        }
        right_text.setVisibility(View.GONE);
        // Both password fields start masked, which matches isHidden and isHidden2 being true and
        // the invisible icons set above.
        et_pwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
        et_pwd2.setTransformationMethod(PasswordTransformationMethod.getInstance());
        bt_right.setVisibility(View.GONE);
        tv_getyzm.setOnClickListener(this);
        bt_back.setOnClickListener(this);
        chang_done.setOnClickListener(this);
        // Swaps the first password field between plain and masked text and flips isHidden; the
        // cursor is then moved to the end of the text so typing continues after the last
        // character.
        show_pwd.setOnClickListener(new View.OnClickListener() {//密码显写
            @Override
            public void onClick(View v) {
                if (isHidden) {
                    //设置EditText文本为可见的
                    et_pwd.setTransformationMethod(HideReturnsTransformationMethod
                            .getInstance());
                    show_pwd.setImageResource(R.mipmap.pwd_visible);
                } else {
                    //设置EditText文本为隐藏的
                    et_pwd.setTransformationMethod(PasswordTransformationMethod
                            .getInstance());
                    show_pwd.setImageResource(R.mipmap.pwd_invisible);
                }
                isHidden = !isHidden;
                et_pwd.postInvalidate();
                //切换后将EditText光标置于末尾
                CharSequence charSequence = et_pwd.getText();
                if (charSequence instanceof Spannable) {
                    Spannable spanText = (Spannable) charSequence;
                    Selection.setSelection(spanText,
                            charSequence.length());
                }
            }
        });
        // Same toggle as show_pwd, for the confirmation field, using isHidden2.
        show_pwd2.setOnClickListener(new View.OnClickListener() {//密码显写
            @Override
            public void onClick(View v) {

                if (isHidden2) {
                    //设置EditText文本为可见的
                    et_pwd2.setTransformationMethod(HideReturnsTransformationMethod
                            .getInstance());
                    show_pwd2.setImageResource(R.mipmap.pwd_visible);
                } else {
                    //设置EditText文本为隐藏的
                    et_pwd2.setTransformationMethod(PasswordTransformationMethod
                            .getInstance());
                    show_pwd2.setImageResource(R.mipmap.pwd_invisible);
                }
                isHidden2 = !isHidden2;
                et_pwd2.postInvalidate();
                CharSequence charSequence = et_pwd2.getText();
                if (charSequence instanceof Spannable) {
                    Spannable spanText = (Spannable) charSequence;
                    Selection.setSelection(spanText,
                            charSequence.length());
                }
            }
        });

        // Each watcher updates its own length flag after every edit and dims the done button when
        // its field is too short; the button only switches to full colour from a watcher's final
        // check.
        et_phone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Eleven or more characters counts as long enough; for example, 10 characters
                // clears bl_phone and dims the button.
                if (s.length() >= 11) {
                    bl_phone = true;
                } else {
                    bl_phone = false;
                    chang_done.setBackgroundResource(R.drawable.shape_both_red_red_light);
                }
                if (bl_phone && bl_pwd1 && bl_pwd1 && blpwd2) {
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
                // Six or more characters sets bl_pwd1; shorter input clears it and dims the
                // button.
                if (s.length() >= 6) {
                    bl_pwd1 = true;
                } else {
                    bl_pwd1 = false;
                    chang_done.setBackgroundResource(R.drawable.shape_both_red_red_light);
                }
                if (bl_phone && bl_pwd1 && bl_pwd1 && blpwd2) {
                    chang_done.setBackgroundResource(R.drawable.shape_both_red_red);
                }
            }
        });
        et_pwd2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Same six-character rule for the confirmation field, tracked in blpwd2.
                if (s.length() >= 6) {
                    blpwd2 = true;
                } else {
                    blpwd2 = false;
                    chang_done.setBackgroundResource(R.drawable.shape_both_red_red_light);
                }
                if (bl_phone && bl_pwd1 && bl_pwd1 && blpwd2) {
                    chang_done.setBackgroundResource(R.drawable.shape_both_red_red);
                }
            }
        });
        et_yzm.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Four or more characters sets bl_yzm; shorter input clears it and dims the
                // button.
                if (s.length() >= 4) {
                    bl_yzm = true;
                } else {
                    bl_yzm = false;
                    chang_done.setBackgroundResource(R.drawable.shape_both_red_red_light);
                }
                if (bl_phone && bl_pwd1 && bl_pwd1 && blpwd2) {
                    bl_phone = true;
                    bl_pwd1 = false;
                    blpwd2 = false;
                    chang_done.setBackgroundResource(R.drawable.shape_both_red_red);
                }
            }
        });
        bt_back.setOnClickListener(this);
        // Both views are hidden in this screen, and onClick has no case for their ids, so clicks
        // on them do nothing.
        right_text.setOnClickListener(this);
        bt_right.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only three ids are handled: the code request, the done button and the back arrow.
        switch (v.getId()) {
            case R.id.bt_get_check://获取验证码
                Context context = this;
                InputMethodManager imm = (InputMethodManager) context
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                // The keyboard is hidden before the code request starts.
                imm.hideSoftInputFromWindow(et_phone.getWindowToken(), 0); // 强制隐藏键盘
                getValidCode();
                break;
            case R.id.bt_chang_done://完成
                // The checks below run in order, and the first failure shows its prompt and stops:
                // empty phone, phone format from RegValUtil, empty code, an empty password,
                // mismatched passwords, then the password rule from RegValUtil. For example,
                // "abc123" against "abc124" fails at the mismatch and no request is sent. Only
                // when every check passes is handApi_bindingPhone called.
                phone = et_phone.getText().toString().trim();
                String yzm = et_yzm.getText().toString().trim();
                String pwd1 = et_pwd.getText().toString().trim();
                String pwd2 = et_pwd2.getText().toString().trim();
                if (phone == null || phone.equals("")) {
                    toast("请您输入手机号码");
                    et_phone.selectAll();
                    // Gives focus back to the phone field and forces the keyboard open so the user
                    // can retype straight away.
                    et_phone.setFocusable(true);
                    et_phone.setFocusableInTouchMode(true);
                    et_phone.requestFocus();
                    et_phone.findFocus();
                    InputMethodManager inputManager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                    inputManager.toggleSoftInput(0, InputMethodManager.SHOW_FORCED);
                } else if (!RegValUtil.isPhoneNumberValid(phone)) {
                    String message = "手机号格式不正确,请您正确填写电话号码！";
                    // The confirm action in this dialog refocuses the phone field, and the dismiss
                    // listener then reopens the keyboard.
                    singDialog = new SingDialog(this,
                            "提示", message,
                            "确定", new SingDialog.ConfirmDialogHelper() {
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
                            InputMethodManager inputManager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                            inputManager.toggleSoftInput(0, InputMethodManager.SHOW_FORCED);
                        }
                    });
                } else if (yzm == null || yzm.equals("")) {
                    toast("验证码不能为空");
                    // Same refocus and keyboard step, for the code field.
                    et_yzm.selectAll();
                    et_yzm.setFocusable(true);
                    et_yzm.setFocusableInTouchMode(true);
                    et_yzm.requestFocus();
                    et_yzm.findFocus();
                    InputMethodManager inputManager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                    inputManager.toggleSoftInput(0, InputMethodManager.SHOW_FORCED);
                } else if (pwd1 == null || pwd1.equals("") || pwd2 == null || pwd2.equals("")) {
                    toast("密码不能为空");
                } else if (!pwd1.equals(pwd2)) {
                    toast("两次输入的密码长度不一致");
                } else if (!RegValUtil.ispwd(pwd1)) {
                    toast("您输入的密码长度不符");
                } else {
                    // The entered code is sent to the server for checking; the local checks above
                    // only test that it is not empty.
                    handApi_bindingPhone(phone, pwd1, yzm);
                }
                break;
            case R.id.back_last://返回

                finishActivity();
                break;

        }
    }

    //获取验证码
    private void getValidCode() {
        // Applies the same empty-number and format checks as the done button before asking the
        // server for a code.
        String phone = et_phone.getText().toString().trim();
        if (phone == null || phone.isEmpty()) {
            toast("请填写手机号码");

            et_phone.selectAll();
            et_phone.setFocusable(true);
            et_phone.setFocusableInTouchMode(true);
            et_phone.requestFocus();
            et_phone.findFocus();
            InputMethodManager inputManager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
            inputManager.toggleSoftInput(0, InputMethodManager.SHOW_FORCED);
        } else if (!RegValUtil.isPhoneNumberValid(phone)) {
            //生成文本对话框
            String message = "手机号格式不正确,请您正确填写电话号码！";
            // The dialog is built only once here; later calls show whichever instance is stored in
            // singDialog, whichever path created it.
            if (singDialog == null) {
                singDialog = new SingDialog(this,
                        "提示", message,
                        "确定", new SingDialog.ConfirmDialogHelper() {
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
            // The dismiss listener is set again on every show, so each dismissal reopens the
            // keyboard.
            singDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    InputMethodManager inputManager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                    inputManager.toggleSoftInput(0, InputMethodManager.SHOW_FORCED);
                }
            });
        } else {
            AppUtil.getdeviceid(this);

            //获取验证码
            handApi_getSmsCode("1", phone);
        }
    }

    private void enableCheckBtn() {
        tv_getyzm.setEnabled(true);
        tv_getyzm.setText("重新发送");
    }

    private void disableCheckBtn() {
        tv_getyzm.setEnabled(false);
    }

    //    点击绑定的时候所做的与网络交互的工作
    private void handApi_bindingPhone(final String phone, final String pwd, String validCode) {
        // The progress dialog opens before the user check; the request is only sent when
        // BaseApplication has a cached user.
        showProgressDialog("正在登录", true);
        // Appending an empty string turns the result into a String, so even a null result becomes
        // the text "null".
        String deviceid = AppUtil.getdeviceid(this) + "";
        User user = new User();
        user = BaseApplication.getUser_2();
        if (user == null) {
            toast("登录出现异常，请重新登录。");
        } else {
            user.getId();
            // The request carries the user id, open id, device id, phone, password and code; its
            // callbacks run off the UI thread, which is why they only set fields and post
            // messages.
            LoginNet.api_bdPhone(this, BaseApplication.getUserId_2(), BaseApplication.getOpenId(), deviceid, phone, pwd, validCode, new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    // A network failure only logs and closes the progress dialog; no message is
                    // posted to handler.
                    LogUtils.sysout("联网登录出现网络异常错误！");
                    closeProgressDialog();
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    closeProgressDialog();
                    // The whole response body is read into one string, which both parsers below
                    // then read.
                    String data = response.body().string();
                    LogUtils.sysout("返回结果:" + data);
                    int code = JsonParserFirst.getRetCode(data);
                    // Return code 0 means success: the cached user's phone is updated so other
                    // screens see the new number, and message 11 shows the server's message and
                    // closes this screen 100 ms later.
                    if (code == 0) {
                        BaseApplication.getUser_2().setPhone(phone);
                        responsemsg = JsonParserFirst.getRetMsg(data);
                        handler.sendEmptyMessageDelayed(11, 100);
                    } else {
                        responsemsg = JsonParserFirst.getRetMsg(data);
                        // Any other code shows the server's message through message 1 and leaves
                        // the screen open for another try.
                        handler.sendEmptyMessageDelayed(1, 100);
                    }
                }
            });
        }
    }

    //    获取验证码网络代码
    private void handApi_getSmsCode(String type, String phone) {
        // Sends a code request of the given type for the given number, with a progress dialog
        // shown until a response or failure arrives.
        showProgressDialog(getString(R.string.login_getcheck), true);
        LoginNet.api_getSmsCode(this, type, phone, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.sysout("联网登录出现网络异常错误！");
                toast("请求失败");
                closeProgressDialog();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                closeProgressDialog();
                String data = response.body().string();
                LogUtils.sysout("返回结果:" + data);
                int code = JsonParserFirst.getRetCode(data);
                // On return code 0 the parsed code is kept in validCode, and a numeric crtTime
                // becomes the countdown length. For example, "45" gives a 45-second countdown,
                // while a value that does not parse leaves count as it was. The first tick is
                // posted one second later.
                if (code == 0) {
                    SmsCode sms = new SmsCode();
                    sms = LoginJsonParser.parser_SmsCode(data);
                    if (sms != null && !sms.equals("")) {
                        validCode = sms.getCode();
                        try {
                            count = Integer.parseInt(sms.getCrtTime());
                        } catch (Exception e) {
                        }
                        handler.sendEmptyMessageDelayed(101, 1000);
                    }

                } else {
                    responsemsg = JsonParserFirst.getRetMsg(data);
                    // On a non-zero code the server's message is shown after a one-second delay,
                    // and no countdown starts.
                    handler.sendEmptyMessageDelayed(1, 1000);
                }
            }
        });
    }

    //保存绑定信息
    private void saveMsg(String phone, String pwd2,String type,String openid) {
        //保存帐号密码
        SharedPreferences sp = getApplication()
                .getSharedPreferences("user", Context.MODE_PRIVATE);
        // Stores the phone, password and login type in the app-private "user" preferences file;
        // the openid parameter is not written.
        SharedPreferences.Editor edit = sp.edit();
        edit.putString("phone", phone);
        edit.putString("pwd", pwd2);
        edit.putString("type", type);
        // commit writes the values synchronously before returning.
        edit.commit();
    }

}
