/*
 * Lets a user set a new password after phone verification: onCreate reads country, phone and code
 * from the intent extras, and initView wires a masked password field with a show/hide toggle and a
 * done button. The done button checks the password and sends it with the phone and code to the
 * forgot-password request. The network callbacks do not update views themselves; they store the
 * server message in responsemsg or the parsed user and post a message code to handler, which
 * handMsg acts on. Code 100 (reset accepted) chains straight into a phone login with the same
 * phone and password, and code 0 (login accepted) saves the user locally and opens the home
 * screen.
 */
package com.talrivik.tosingpk.module.ui.loginauth;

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
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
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
import com.talrivik.tosingpk.module.jpush.JPushManager;
import com.talrivik.tosingpk.module.ui.base.BaseActivity;
import com.talrivik.tosingpk.module.ui.home.HomeActivity;
import com.talrivik.tosingpk.module.ui.loginauth.net.LoginNet;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMShareAPI;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Response;

public class NewPwdCheckActivity extends BaseActivity implements View.OnClickListener{
    private ImageView bt_back;//返回键
    private TextView top_text;//登录
    private ImageView bt_right;//第三方登录
    private ImageView back_login;
    private CustomEditText et_pwd;//  密码输入
    private Button chang_done;//修改完成按钮
    private ImageButton show_pwd;
    private SingDialog singDialog;
    private boolean isHidden = true;//密码是否显示的标志位
    private UMShareAPI mShareAPI = null;
    /**
     * bl_phone is true only when both the country and phone extras were present; bl_yzm is true
     * while the password field holds at least 4 characters. The done button checks only bl_yzm,
     * while bl_phone only affects the button background.
     */
    private boolean bl_phone = false, bl_yzm = false;
    private boolean tv_getyzm_boolean = true;
    private TextView tv_show_title;
    private TextView bt_zhanghao_login;
    String country = null;
    String phonestr = null;
    String yzm = null;
    String pwd = null;
    /**
     * Server message from the latest response, written in a callback just before the handler
     * message that toasts it (codes 1 and 100).
     */
    String responsemsg = null;
    /**
     * Set by the login callback before it posts code 0, so handMsg can persist it for auto-login.
     */
    private User user = null;
    @Override
    public void handMsg(Message msg) {
        switch (msg.what) {
            case -1:
                toast(getString(R.string.get_no_data));
                break;
            case 0:
                if (user != null) {
                    SharedPrefManager.getInstance().saveUserToLocal(user);
                    LogUtils.sysout("保存user数据，为了自动登录");
                }
                Intent intent=new Intent(getApplicationContext(), HomeActivity.class);
                startActivity(intent);
                finishActivity();
                break;
            case 1:
                toast(responsemsg);
                break;
            case 100:
                toast(responsemsg + "," + getString(R.string.login_ing_wait) + "~~");
                // The reset succeeded, so the user is logged in right away with the intent phone
                // and the password that just passed ispwd; that login reports back through codes
                // 0, 1 or -1.
                handApi_login(phonestr, pwd);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_pwd);
        // Any extra may be absent and stay null; initView then shows the title without a number,
        // and the null values are still passed on to the requests.
        country = getIntent().getStringExtra("country");
        phonestr = getIntent().getStringExtra("phone");
        yzm = getIntent().getStringExtra("yzm");
        initView();
    }
    private void initView() {
        bt_back = (ImageView) findViewById(R.id.back_last);//返回键
        top_text = (TextView) findViewById(R.id.center_text);//登录
        bt_right = (ImageView) findViewById(R.id.back_next);//第三方登录
        show_pwd = (ImageButton) findViewById(R.id.button1);
        bt_zhanghao_login = (TextView) findViewById(R.id.login_other_login);
        tv_show_title = (TextView) findViewById(R.id.tv_show_title);//显示手机号提示
        // Uses the same back_last id as bt_back, so both fields refer to one view, and its clicks
        // reach the back_last case in onClick.
        back_login = (ImageView) findViewById(R.id.back_last);//返回键
        et_pwd = (CustomEditText) findViewById(R.id.login_phone_yzm);//新密码EditText
        chang_done = (Button) findViewById(R.id.bt_chang_done);//修改完成按钮
        show_pwd = (ImageButton) findViewById(R.id.button1);//显示隐藏密码按钮
        // 初始化状态
        show_pwd.setImageResource(R.mipmap.pwd_invisible);// 隐藏

        // Example: country "+86" and phone "13800000000" give the prefix string, then "+86
        // 13800000000", then the change-password suffix.
        if (country != null && phonestr != null) {
            tv_show_title.setText(getString(R.string.please_your_login_account) + country + " " + phonestr + getString(R.string
                    .please_chang_pwd));
            tv_show_title.setVisibility(View.VISIBLE);
            bl_phone = true;
        } else {
            bl_phone = false;
            tv_show_title.setText(getString(R.string.please_your_login_account) + getString(R.string.please_chang_pwd));
            tv_show_title.setVisibility(View.VISIBLE);
        }

        // Starts masked, matching isHidden = true and the invisible-eye icon set above.
        et_pwd.setTransformationMethod(PasswordTransformationMethod.getInstance());//输入内容隐藏
        bt_right.setVisibility(View.GONE);
        bt_back.setVisibility(View.VISIBLE);
        top_text.setText(getString(R.string.login_forget_pwd));
        bt_right.setImageResource(R.mipmap.auth_login_other);
        bt_right.setOnClickListener(this);
        show_pwd.setOnClickListener(this);
        bt_zhanghao_login.setOnClickListener(this);
        back_login.setOnClickListener(this);
        chang_done.setOnClickListener(this);
        // 监听输入长度，更新完成按钮的可用状态和背景

        et_pwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
            // Example: typing "abc" (3 chars) clears bl_yzm and sets the light background; a
            // fourth char sets bl_yzm and, when bl_phone is true, the full red background. If
            // bl_phone is false, the background is left as it was.
            public void afterTextChanged(Editable s) {
                if (s.length() >= 4) {
                    bl_yzm = true;
                } else {
                    bl_yzm = false;
                    chang_done.setBackgroundResource(R.drawable.shape_both_red_red_light);
                }
                if (bl_phone && bl_yzm) {
                    chang_done.setBackgroundResource(R.drawable.shape_both_red_red);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_last:
                //返回键
                finishActivity();
                break;
            case R.id.iv_login_choose_country:
                // 选择国家地区
                toast("选择国家地区");
                break;
            case R.id.ll_login_other_yqm:
                toast("邀请码登录");
                break;
            case R.id.button1:
                // isHidden holds the current masked state, so it is flipped only after the new
                // transformation and icon are applied.
                if (isHidden) {//显示密码
                    et_pwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());//输入内容显示
                    show_pwd.setImageResource(R.mipmap.pwd_visible);
                } else {//隐藏密码
                    et_pwd.setTransformationMethod(PasswordTransformationMethod.getInstance());//输入内容隐藏
                    show_pwd.setImageResource(R.mipmap.pwd_invisible);
                }
                isHidden = !isHidden;
                et_pwd.postInvalidate();
                // 光标移到文字末尾
                CharSequence charSequence = et_pwd.getText();
                // Swapping the transformation method moves the cursor, so the selection is put
                // back at the end. The instanceof check guards the cast to Spannable.
                if (charSequence instanceof Spannable) {
                    Spannable spanText = (Spannable) charSequence;
                    Selection.setSelection(spanText, charSequence.length());
                }
                break;
            case R.id.bt_chang_done:
                // The gate here is only the 4-character length; the full password rule is applied
                // in changDoneByPWD. The keyboard is hidden before the request starts.
                if (bl_yzm) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(et_pwd.getWindowToken(), 0);
                    changDoneByPWD();
                }
                break;
            case R.id.ll_register_show_accept:
                Intent intent =new Intent(this, ProtocolActivity.class);
                startActivity(intent);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        mShareAPI.onActivityResult(requestCode, resultCode, data);
    }

    public void changDoneByPWD() {
        // Trimmed, so spaces at either end are dropped before the rule check, while the length
        // gate in the watcher counted them: "  ab " opens the button, but "ab" is what gets
        // checked.
        pwd = et_pwd.getText().toString().trim();
        if (RegValUtil.ispwd(pwd) == false) {
            toast(getString(R.string.login_password_notice));
            // On a failed check, selecting all text lets the next keystroke replace it, and focus
            // plus the implicit soft keyboard bring the user straight back to the field.
            et_pwd.selectAll();
            et_pwd.setFocusable(true);
            et_pwd.setFocusableInTouchMode(true);
            et_pwd.requestFocus();
            et_pwd.findFocus();
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.showSoftInput(et_pwd, InputMethodManager.SHOW_IMPLICIT);
        } else {
            //接口修改密码
            handApi_forgetpwd(phonestr, pwd, yzm);
        }
    }

    /**
     * 调用忘记密码接口
     */
    private void handApi_forgetpwd(String phone, String pwd, String validCode) {
        // Both callbacks close this dialog before posting their message, so it never stays open
        // after a reply or a failure.
        showProgressDialog(getString(R.string.init_data_wait), true);
        String deviceid = AppUtil.getdeviceid(this) + "";
        LoginNet.api_forgetpwd(this, phone, pwd, validCode, deviceid, new okhttp3.Callback() {
            @Override
            public void onFailure(okhttp3.Call call, final IOException e) {
                LogUtils.sysout("联网登录出现网络异常错误！");
                closeProgressDialog();
                // Delay is 10 * 1 = 10 ms; handMsg shows the no-data toast.
                handler.sendEmptyMessageDelayed(-1, 10 * 1);
            }

            @Override
            public void onResponse(okhttp3.Call call, Response response) throws IOException {
                closeProgressDialog();
                // The body is read once as a string, then parsed twice, for the code and for the
                // message.
                String data = response.body().string();
                LogUtils.sysout("返回结果:" + data);
                int code = JsonParserFirst.getRetCode(data);
                if (code == 0) {
                    responsemsg = JsonParserFirst.getRetMsg(data);
                    // Code 0 means the reset was accepted; the 100 ms delay posts code 100, which
                    // toasts the message and starts the login.
                    handler.sendEmptyMessageDelayed(100, 100);
                } else {
                    responsemsg = JsonParserFirst.getRetMsg(data);
                    handler.sendEmptyMessageDelayed(1, 100);
                }
            }
        });
    }

    /**
     * 调用登录接口
     */
    private void handApi_login(final String phone, final String pwd) {
        showProgressDialog(getString(R.string.init_data_wait), true);
        String deviceid = AppUtil.getdeviceid(this) + "";
        LoginNet.api_LoginByPhone(this, phone, pwd, deviceid, new okhttp3.Callback() {
            @Override
            public void onFailure(okhttp3.Call call, final IOException e) {
                LogUtils.sysout("联网登录出现网络异常错误！");
                closeProgressDialog();
                handler.sendEmptyMessageDelayed(-1, 10 * 1);
            }

            @Override
            public void onResponse(okhttp3.Call call, Response response) throws IOException {
                closeProgressDialog();
                String data = response.body().string();
                LogUtils.sysout("返回结果:" + data);
                int code = JsonParserFirst.getRetCode(data);
                if (code == 0) {
                    // The user is parsed from the "data" field of the same response body.
                    user = User.objectFromData(data, "data");
                    LogUtils.sysout("登录返回结果:" + user);

                    // If parsing yields null, no message is posted, so nothing further happens on
                    // screen after the dialog closes.
                    if (user != null && !user.equals("")) {
                        BaseApplication application = (BaseApplication) getApplicationContext();
                        // The in-memory application user and the logged-in flag are set here in
                        // the callback, before handMsg saves the user to preferences.
                        application.setUser(user);
                        BaseApplication.setIslogined(true);//不是游客
                        final String phoneCopy = phone;
                        final String pwdCopy = pwd;
                        //开启极光推送
                        if (user != null) {
                            JPushManager.getInstance().resumeJPush();
                            // Push is resumed and the user id is registered as the push alias for
                            // this device.
                            JPushManager.getInstance().setAlias(user.getId());
                        }
                        // The analytics profile sign-in uses the phone number as the user id.
                        MobclickAgent.onProfileSignIn(phone);// 以手机号为UID
                        // 进入首页
                        handler.sendEmptyMessageDelayed(0, 100);
                    }
                } else {
                    // A nonzero code means login was refused; the server message is toasted
                    // through code 1 and the user stays on this screen.
                    responsemsg = JsonParserFirst.getRetMsg(data);
                    handler.sendEmptyMessageDelayed(1, 100);
                }
            }
        });
    }
}
