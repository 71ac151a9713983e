/*
 * Collects a numeric verification code for a phone number and password handed over in the
 * launching Intent, then submits them to LoginNet.api_registerArea together with the country code,
 * device id and the location held in BaseApplication. The confirm button only acts once the Intent
 * supplied both country and phone and the code field has at least four characters. The OkHttp
 * callback stores its results in the shared fields user, uid and responsemsg. It then posts a
 * message code, and handMsg turns that code into a toast or a screen change. Each field must be
 * written before its message is sent, because handMsg reads it only on arrival.
 */
package com.talrivik.tosingpk.module.ui.loginauth;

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
import android.widget.TextView;

import com.talrivik.tosingpk.R;
import com.talrivik.tosingpk.common.utils.AppUtil;
import com.talrivik.tosingpk.common.utils.LogUtils;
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
import okhttp3.Callback;
import okhttp3.Response;

public class YzmCheckActivity extends BaseActivity implements View.OnClickListener {

    private static final int GET_COUNTRY = 86;

    private ImageView bt_back;
    private TextView top_text;
    private ImageView bt_right;

    private ImageButton show_pwd;
    private TextView bt_zhanghao_login;
    private CustomEditText et_pwd;
    private SingDialog singDialog;
    /**
     * True while the code field masks its characters; the button1 click flips it after swapping
     * the transformation method.
     */
    private boolean isHidden = true;
    private UMShareAPI mShareAPI = null;

    private Button chang_done;
    /**
     * Set in initView: true only when both the country and phone extras were present; confirm
     * requires it together with bl_yzm.
     */
    private boolean bl_phone = false;
    /**
     * Kept up to date by the TextWatcher: true whenever the code field holds four or more
     * characters.
     */
    private boolean bl_yzm = false;
    private boolean tv_getyzm_boolean = true;
    /**
     * phonestr and pwd come from the Intent; uid is filled from the server's user object and
     * forwarded to UserInfoActivity.
     */
    String phonestr = null;
    String pwd = null;
    String uid = null;

    /**
     * Overwritten in onCreate by the "country" extra, so it can end up null; that hides the phone
     * line and leaves confirm disabled.
     */
    private String country = "86";
    private String countryname = "中国";

    private TextView show_phone;
    /**
     * Written on the network callback thread before message 0 or 100 is posted; stays null until a
     * successful response parses.
     */
    private User user = null;

    @Override
    public void handMsg(Message msg) {
        // Codes: -1 network failure, 1 server error text in responsemsg, 100 go to the user-info
        // screen with uid, 0 persist the user and go home.
        switch (msg.what) {

            case -1:
                toast(getString(R.string.get_no_data));
                break;
            case 0:
                // Only persists when a response has been parsed; otherwise home opens without
                // saving anything.
                if(user!=null){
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
            // The registration callback posts this code on success, and the new screen receives
            // the uid it stored.
            case 100:

                Intent userInfoIntent = new Intent(getApplicationContext(), UserInfoActivity.class);
                userInfoIntent.putExtra("uid", uid);
                startActivity(userInfoIntent);
                finishActivity();
                break;
        }
    }

    private ImageView back_login;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_yzm);

        // Any of these extras may be missing, in which case the field becomes null.
        country = getIntent().getStringExtra("country");
        phonestr = getIntent().getStringExtra("phone");
        pwd = getIntent().getStringExtra("pwd");
        initView();
    }

    private void initView() {
        //初始化控件
        bt_back = (ImageView) findViewById(R.id.back_last);
        top_text = (TextView) findViewById(R.id.center_text);
        bt_right = (ImageView) findViewById(R.id.back_next);
        show_pwd = (ImageButton) findViewById(R.id.button1);
        bt_zhanghao_login = (TextView) findViewById(R.id.login_other_login);
        show_phone = (TextView) findViewById(R.id.tv_show_phone);
        back_login = (ImageView) findViewById(R.id.back_last);


        et_pwd = (CustomEditText) findViewById(R.id.login_phone_yzm);
        chang_done = (Button) findViewById(R.id.bt_chang_done);



        // Restricts the soft keyboard to digits for the code.
        et_pwd.setInputType(InputType.TYPE_CLASS_NUMBER);

        bt_right.setVisibility(View.GONE);
        bt_back.setVisibility(View.VISIBLE);
        top_text.setText(getString(R.string.login_zhuche_yzm));
        bt_right.setImageResource(R.mipmap.auth_login_other);
        chang_done.setOnClickListener(this);
        bt_right.setOnClickListener(this);
        // Both values must be present to show "+country phone" (for example "+86 13800000000") and
        // to mark the phone as valid.
        if (country!=null &&phonestr != null) {
            show_phone.setText("+"+country+" "+phonestr);
            show_phone.setVisibility(View.VISIBLE);
            bl_phone = true;
        } else {
            bl_phone = false;
            show_phone.setVisibility(View.INVISIBLE);
        }
        //设置监听
        show_pwd.setOnClickListener(this);

        bt_zhanghao_login.setOnClickListener(this);
        back_login.setOnClickListener(this);
        //监听文本变化
        et_pwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Example: "123" clears bl_yzm and sets the light background; "1234" sets bl_yzm,
                // and the solid background follows only if bl_phone is also true.
                if (editable.length() >= 4) {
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
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_last:
                //返回事件
               finishActivity();
                break;
            case R.id.bt_chang_done:
                // Taps do nothing until both flags are true, which matches the solid button
                // background.
                if (bl_phone && bl_yzm) {

                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

                    // Closes the soft keyboard before the request starts.
                    imm.hideSoftInputFromWindow(et_pwd.getWindowToken(), 0);

                    changDoneByZYM();

                }
                break;
            case R.id.button1:

                // Masked text becomes visible and the icon switches; the next tap reverses both.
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
                    Selection.setSelection(spanText, charSequence.length());
                }
                break;
            case R.id.iv_login_choose_country:
                toast("选择国家地区");
                break;
            case R.id.ll_register_show_accept:
                Intent intent = new Intent(this, ProtocolActivity.class);
                startActivity(intent);
                break;
            case R.id.ll_login_other_yqm:
                toast("邀请码登录");
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        mShareAPI.onActivityResult(requestCode, resultCode, data);
    }


    public void changDoneByZYM() {
        // Trimming means input made only of spaces counts as empty and takes the error branch.
        String yzm = et_pwd.getText().toString().trim();
        if (yzm == null || yzm.equals("")) {
            toast(getString(R.string.yzm_null_error));
            et_pwd.selectAll();
            et_pwd.setFocusable(true);
            et_pwd.setFocusableInTouchMode(true);
            et_pwd.requestFocus();
            et_pwd.findFocus();
            InputMethodManager inputManager = (InputMethodManager)
                    getSystemService(INPUT_METHOD_SERVICE);
            // toggleSoftInput flips the keyboard's current state, so it opens the keyboard if it
            // was hidden.
            inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);

        } else {
            // The invitation code and both coordinate arguments are sent as empty strings.
            handApi_register(phonestr,
                    pwd,
                    yzm, "", "", "");
        }
    }


    /**
     * Holds the server's error text between the callback thread and handMsg case 1.
     */
    String responsemsg = null;
    /**
     * Shows a blocking progress dialog and then sends the request asynchronously. Both callbacks
     * close the dialog and reach the UI only through handler messages.
     */
    private void handApi_register(String phone, String pwd, String vifpwd, String yaoqm, String lng, String lat) {

        String mLongitude = BaseApplication.app.mLongitude;
        String mLatitude = BaseApplication.app.mLatitude;

        showProgressDialog(getString(R.string.init_data_wait), true);
        // String concatenation makes deviceid a String even if the helper returns null, which
        // becomes "null".
        String deviceid = "" + AppUtil.getdeviceid(this);
        LoginNet.api_registerArea(this,country, phone, pwd, vifpwd, yaoqm, deviceid, mLongitude, mLatitude, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.sysout("联网登录出现网络异常错误！");
                closeProgressDialog();
                // OkHttp runs this on a background thread, so the toast is left to handMsg.
                handler.sendEmptyMessage(-1);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                closeProgressDialog();
                // The response body can be read only once, so it is kept in data for both parsing
                // and logging.
                String data = response.body().string();
                LogUtils.sysout("返回结果:" + data);
                // A return code of 0 means success; any other code takes the error-message branch.
                int code = JsonParserFirst.getRetCode(data);
                if (code == 0) {
                    // Parses the "data" object of the response into a User; a null result posts no
                    // message and the dialog simply closes.
                    user = User.objectFromData(data, "data");
                    LogUtils.sysout("登录返回结果:" + user);
                    if(user!=null && !user.equals("")){
                        BaseApplication application = (BaseApplication) getApplicationContext();
                        // Publishes the logged-in user and flag through BaseApplication's static
                        // setters for the rest of the app.
                        BaseApplication.setUser(user);
                        BaseApplication.setIslogined(true);
                        String phoneValue =phone;
                        String pwdValue =pwd;
                        uid = user.getId();
                        if (user != null) {
                            // Registers this device for push under the user's id.
                            JPushManager.getInstance().resumeJPush();
                            JPushManager.getInstance().setAlias(user.getId());
                        }
                        //	友盟记录登录帐号
                        MobclickAgent.onProfileSignIn(phone);


                        int loginType = 0;
                        try {
                            loginType = Integer.parseInt("1");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        LogUtils.sysout("5555555550 首次注册账户 1 已有账户登录 loginType = " + loginType);
                        // loginType is parsed from the literal "1", and both branches post 100
                        // after 100 ms, so success opens UserInfoActivity.
                        if (loginType == 0) {
                            handler.sendEmptyMessageDelayed(100, 100);
                        } else {
                            handler.sendEmptyMessageDelayed(100, 100);
                        }
                    }

                } else {
                    // The server text must be stored before message 1 is posted, since handMsg
                    // toasts it.
                    responsemsg = JsonParserFirst.getRetMsg(data);
                    handler.sendEmptyMessageDelayed(1, 100);
                }
            }
        });
    }
}
