/*
 * Runs a phone-and-password login screen: it checks the input on click, sends the credentials with
 * a device id to the login endpoint, and on success stores the returned user before fetching
 * personal settings and closing. The OkHttp callbacks run off the UI thread, so they set fields
 * such as user and responsemsg and post numbered messages to the inherited handler. handMsg turns
 * those messages into toasts, the settings request, or closing the screen. The usual path is
 * click, then handApi_login, then message 0, then getPersonSetData, then message 2, which finishes
 * the screen; codes 1 and -1 stop it early with a toast.
 */
package com.talrivik.tosingpk.module.ui.loginauth;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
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
import com.talrivik.tosingpk.common.utils.SharedPrefManager;
import com.talrivik.tosingpk.common.utils.ViewUtil;
import com.talrivik.tosingpk.common.view.CustomEditText;
import com.talrivik.tosingpk.common.view.SingDialog;
import com.talrivik.tosingpk.module.base.BaseApplication;
import com.talrivik.tosingpk.module.engine.JsonParserFirst;
import com.talrivik.tosingpk.module.entry.PersonSetPK;
import com.talrivik.tosingpk.module.entry.User;
import com.talrivik.tosingpk.module.jpush.JPushManager;
import com.talrivik.tosingpk.module.ui.base.BaseActivity;
import com.talrivik.tosingpk.module.ui.loginauth.net.LoginNet;
import com.talrivik.tosingpk.module.ui.personal.net.PersonalNet;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Response;

public class LoginAuthActivity extends BaseActivity implements View.OnClickListener {

    private ImageView bt_back;
    private TextView top_text;
    private ImageView bt_right;
    private ImageButton show_pwd;
    private CustomEditText et_phone;
    private TextView forget_pwd_show;
    private Button bt_login;
    private CustomEditText et_pwd;
    /**
     * True while the password is masked. It starts true to match the PasswordTransformationMethod
     * set in initView, and the eye button flips it after each swap.
     */
    private boolean isHidden = true;
    /**
     * Together with login_pwd, copied from the handApi_login arguments only once the server
     * returns code 0 and a non-null user.
     */
    private String login_phone = null;
    private String login_pwd = null;
    /**
     * Written on the OkHttp callback thread and read later in handMsg case 0 and getPersonSetData;
     * posting the handler message after the write is what orders the write before those reads.
     */
    private User user = null;//登录注册返回user json抽取实体
    private PersonSetPK personset = null;//个人设置数据实体
    /**
     * Holds the server's error text from getRetMsg. It stays null until a non-zero return code
     * arrives, and only message 1 toasts it.
     */
    String responsemsg = null;
    /**
     * Reassigned to a new dialog on each validation failure, so it refers only to the latest one.
     */
    private SingDialog singDialog;


    //密码长度
    TextWatcher mTextWatcher = new TextWatcher() {
        private CharSequence temp;//监听前的文本
        private int editStart;//光标开始位置
        private int editEnd;//光标结束位置
        //最大字数
        private final int charMaxNum = 10;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
            temp = s;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {

            et_pwd.setText(s);
        }

        @Override
        public void afterTextChanged(Editable s) {

            editStart = et_pwd.getSelectionStart();
            editEnd = et_pwd.getSelectionEnd();
            // Example: with 11 characters before the edit and the cursor at 11 with no selection,
            // delete(10, 11) removes one character, and the selection is then set back to 11.
            if (temp.length() > charMaxNum) {

                toast("你输入的字数已经超过了限制！");
                s.delete(editStart - 1, editEnd);
                int tempSelection = editStart;
                et_pwd.setText(s);
                et_pwd.setSelection(tempSelection);

            }
        }
    };


    /**
     * Message codes map as follows: 0 means login accepted, 1 means the server rejected it with
     * responsemsg, 2 means the settings step ended, and -1 means the login request itself failed
     * in transport.
     */
    @Override
    public void handMsg(Message msg) {
        switch (msg.what) {
            case 0:
                if (user != null) {
                    SharedPrefManager.getInstance().saveUserToLocal(user);
                    LogUtils.sysout("保存user数据，为了自动登录");
                }
                // Chaining the settings request here, rather than in the login callback, means
                // user has been assigned and saved before getPersonSetData reads its id.
                getPersonSetData();
                break;
            case 1:
                toast(responsemsg);
                break;
            case 2:
                // Posted on every outcome of the settings request (success, error code or
                // failure), so a login that reaches that step always closes this screen.
                finishActivity();
                break;
            case -1:
                toast("联网登录出现网络异常错误");
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        initView();
        initData();

    }


    private void initData() {


    }


    /**
     * 初始化界面控件
     */
    private void initView() {
        bt_back = (ImageView) findViewById(R.id.back_last);//返回键
        top_text = (TextView) findViewById(R.id.center_text);//标题文字
        bt_right = (ImageView) findViewById(R.id.back_next);//右键
        show_pwd = (ImageButton) findViewById(R.id.button);//显示隐藏密文
        et_phone = (CustomEditText) findViewById(R.id.login_phone);//登录手机号码
        et_pwd = (CustomEditText) findViewById(R.id.login_pdw);//登录输入密码
        forget_pwd_show = (TextView) findViewById(R.id.login_forgetpwd);//找回密码
        bt_login = (Button) findViewById(R.id.bt_login_login);//登录


        // Restricts the account field to a numeric keyboard, since it takes a phone number.
        et_phone.setInputType(InputType.TYPE_CLASS_NUMBER);
        show_pwd.setImageResource(R.mipmap.pwd_invisible);
        top_text.setText("已有账号登录");

        // 设置密码不可见
        et_pwd.setTransformationMethod(PasswordTransformationMethod.getInstance());


        bt_right.setVisibility(View.GONE);


        bt_back.setOnClickListener(this);
        forget_pwd_show.setOnClickListener(this);
        bt_login.setOnClickListener(this);//登录

        // Both hints are drawn at size 16 through ViewUtil rather than through plain setHint.
        ViewUtil.setHintSize(et_phone, "请输入账号", 16);
        ViewUtil.setHintSize(et_pwd, "请输入密码", 16);

        // Eye button: swapping the transformation method shows or masks the same text without
        // changing its content.
        show_pwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isHidden) {
                    // 设置EditText文本为可见的
                    et_pwd.setTransformationMethod(HideReturnsTransformationMethod
                            .getInstance());
                    show_pwd.setImageResource(R.mipmap.pwd_visible);
                } else {
                    // 设置EditText文本为隐藏的
                    et_pwd.setTransformationMethod(PasswordTransformationMethod
                            .getInstance());
                    show_pwd.setImageResource(R.mipmap.pwd_invisible);

                }
                isHidden = !isHidden;
                et_pwd.postInvalidate();
                // 切换后将EditText光标置于末尾
                CharSequence charSequence = et_pwd.getText();
                if (charSequence instanceof Spannable) {
                    Spannable spanText = (Spannable) charSequence;
                    Selection.setSelection(spanText, charSequence.length());

                }
            }
        });

        // Recolors, but never disables, the login button. Example: an 11-digit phone with password
        // "abc123" (6 chars) gives the dark red shape, a 10-digit phone gives the light one, and
        // an 11-digit phone with a 5-char password leaves the background as it was.
        et_phone.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }

            public void afterTextChanged(Editable s) {
                if (s.length() >= 11) {
                    String pwd = et_pwd.getText().toString().trim();
                    if (pwd.length() >= 6) {
                        bt_login.setBackgroundResource(R.drawable.shape_both_red_red);
                    }
                } else {
                    bt_login.setBackgroundResource(R.drawable.shape_both_red_red_light);
                }
            }
        });

        // Mirror of the phone watcher, triggered from the password side, so either field can be
        // the last one to reach its threshold and turn the button dark.
        et_pwd.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }

            public void afterTextChanged(Editable s) {
                if (s.length() >= 6) {
                    String phone = et_phone.getText().toString().trim();
                    if (phone.length() >= 11) {
                        bt_login.setBackgroundResource(R.drawable.shape_both_red_red);
                    }
                } else {
                    bt_login.setBackgroundResource(R.drawable.shape_both_red_red_light);
                }
            }
        });
    }


    @Override
    public void onClick(View v) {
        InputMethodManager imm = (InputMethodManager) getSystemService(this.INPUT_METHOD_SERVICE);
        switch (v.getId()) {
            case R.id.back_last:
                finishActivity();
                break;

            case R.id.login_forgetpwd:
                //忘记密码
                startActivity(new Intent(this, ForgetpwdActivity.class));
                break;

            case R.id.bt_login_login:
                // trim makes input of only spaces count as empty in the checks below.
                String phone = et_phone.getText().toString().trim();
                String pwd = et_pwd.getText().toString().trim();

                // Both fields are dismissed because either one may hold the keyboard when the
                // button is pressed.
                imm.hideSoftInputFromWindow(et_phone.getWindowToken(), 0); //强制隐藏键盘
                imm.hideSoftInputFromWindow(et_pwd.getWindowToken(), 0); //强制隐藏键盘

                // Checks run in a fixed order: empty phone, invalid phone, empty password, invalid
                // password. Only input that passes all four reaches handApi_login.
                if (phone != null && !phone.equals("")) {
                    boolean isCanUserPhone = RegValUtil.isPhoneNumberValid(phone);
                    if (!isCanUserPhone) {
                        String phoneMessage = "请输入正确的手机号码！";
                        // Confirming the dialog selects the phone text and refocuses the field so
                        // the user can retype it at once.
                        singDialog = new SingDialog(this, "提示", phoneMessage, "确定", new SingDialog.ConfirmDialogHelper() {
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
                        // The keyboard was hidden above, so toggling it on dismiss brings it back
                        // up for the refocused field.
                        singDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                            @Override
                            public void onDismiss(DialogInterface dialog) {

                                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);


                            }

                        });
                    } else {
                        if (pwd != null && !pwd.equals("")) {
                            // The password format rule lives in RegValUtil.ispwd. A failure shows
                            // a dialog and makes no request to the server.
                            if (!RegValUtil.ispwd(pwd)) {
                                String pwdMessage = "密码输入错误。";
                                singDialog = new SingDialog(this, "提示", pwdMessage, "确定", new SingDialog.ConfirmDialogHelper() {
                                    @Override
                                    public void go() {
                                        et_pwd.selectAll();
                                        et_pwd.setFocusable(true);
                                        et_pwd.setFocusableInTouchMode(true);
                                        et_pwd.requestFocus();
                                        et_pwd.findFocus();
                                    }
                                });
                                singDialog.show();
                                singDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                                    @Override
                                    public void onDismiss(DialogInterface dialog) {

                                        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                                        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);

                                    }

                                });

                            } else {
//                               正式登录，请求接口
                                handApi_login(phone, pwd);

                            }

                        } else {
                            // An empty password gets a toast instead of a dialog, and the keyboard
                            // is toggled back on the password field.
                            toast("密码不能为空");
                            et_pwd.setFocusable(true);
                            et_pwd.setFocusableInTouchMode(true);
                            et_pwd.requestFocus();
                            et_pwd.findFocus();
                            InputMethodManager inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                            inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                        }

                    }
                } else {
                    // An empty account field gets the same toast-and-refocus treatment as an empty
                    // password.
                    toast("账号未填写完成。");
                    et_phone.selectAll();
                    et_phone.setFocusable(true);
                    et_phone.setFocusableInTouchMode(true);
                    et_phone.requestFocus();
                    et_phone.findFocus();
                    InputMethodManager inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                }


                break;

        }
    }

    /**
     * Shows a progress dialog, then sends phone, password and device id; the callback below
     * decides which handler message follows.
     */
    private void handApi_login(String phone, String pwd) {
        showProgressDialog("正在登录", true);
        // Concatenating with an empty string always yields a String, including the text "null"
        // when getdeviceid returns null.
        String deviceid = AppUtil.getdeviceid(LoginAuthActivity.this) + "";
        LoginNet.api_LoginByPhone(LoginAuthActivity.this, phone, pwd, deviceid, new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.sysout("联网登录出现网络异常错误！");
                closeProgressDialog();
                // A transport failure closes the progress dialog and posts -1, which only shows a
                // toast; the screen stays open.
                handler.sendEmptyMessageDelayed(-1, 10);

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                closeProgressDialog();
                // string() consumes the response body, so data is read once and reused for the
                // code, the message and the user.
                String data = response.body().string();//返回json结果
                LogUtils.sysout("返回结果:" + data);

                // A return code of 0 is the only success path; any other code sends the server
                // message to message 1.
                int code = JsonParserFirst.getRetCode(data);
                if (code == 0) {
                    // The user entity is taken from the "data" member of the JSON response.
                    user = User.objectFromData(data, "data");
                    LogUtils.sysout("登录返回结果:" + user);

//                    保存user实体和登录状态缓存
                    if (user == null || user.equals("")) {


                    } else {
                        BaseApplication application = (BaseApplication) LoginAuthActivity.this.getApplicationContext();
                        // Sets the user and the logged-in flag as static state on BaseApplication,
                        // which other screens can read through those static accessors.
                        BaseApplication.setUser(user);
                        BaseApplication.setIslogined(true);
                        login_phone = phone;
                        login_pwd = pwd;


                        if (user != null) {
                            // Push delivery is resumed and the alias set to the user id so that
                            // pushes can target this account.
                            JPushManager.getInstance().resumeJPush();
                            JPushManager.getInstance().setAlias(user.getId());
                        }

                        // Records an analytics profile sign-in keyed by the phone number.
                        MobclickAgent.onProfileSignIn(phone);

                        // Message 0 goes on to save the user locally and request the personal
                        // settings.
                        handler.sendEmptyMessageDelayed(0, 100);//自动登录，保存数据，不点击按钮了
                    }


                } else {
                    responsemsg = JsonParserFirst.getRetMsg(data);
                    handler.sendEmptyMessageDelayed(1, 100);
                }
            }
        });
    }


    /**
     * 获取个人设置信息并缓存到本地
     */
    private void getPersonSetData() {
        // A null user makes getId throw; the catch leaves uid null, so the request below is
        // skipped.
        String uid = null;
        try {
            uid = user.getId();
        } catch (Exception e) {
            e.printStackTrace();

        }
        // With no uid, no request is made and message 2 is never posted, so the screen stays open.
        if (uid == null || uid.equals("")) {


        } else {
            String deviceid = AppUtil.getdeviceid(LoginAuthActivity.this) + "";
            // uid only decides whether this call is made; the ids actually sent come from
            // BaseApplication's static getters.
            PersonalNet.api_personSet(LoginAuthActivity.this, BaseApplication.getUserId_2(), BaseApplication.getOpenId(), deviceid, new okhttp3.Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    LogUtils.sysout("联网登录出现网络异常错误！");
                    closeProgressDialog();
                    handler.sendEmptyMessageDelayed(2, 10);

                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    closeProgressDialog();
                    String data = response.body().string();//返回json结果
                    LogUtils.sysout("个人设置信息获取返回结果:" + data);

                    int code = JsonParserFirst.getRetCode(data);
                    if (code == 0) {
                        // The settings entity is taken from the "data" member, the same way User
                        // is parsed in the login callback.
                        personset = PersonSetPK.objectFromData(data, "data");
                        LogUtils.sysout("个人设置信息获取:" + user.toString());

                        // A null settings entity skips the cache write, but the screen still
                        // closes below.
                        if (personset == null || personset.equals("")) {

                        } else {
                            SharedPrefManager.getInstance().cacheApiPersonSet(personset);

                        }

                        handler.sendEmptyMessageDelayed(2, 100);//直接关闭登录界面
                    } else {
                        // The error text is stored, but message 2 is posted rather than 1, so it
                        // is not toasted before the screen closes.
                        responsemsg = JsonParserFirst.getRetMsg(data);

                        handler.sendEmptyMessageDelayed(2, 100);
                    }
                }
            });
        }
    }

    /**
     * 保存信息
     */
    private void saveMsg(String phone, String pwd, String type, String openid) {
        // Writes phone, password and type into the private "user" preferences file; commit writes
        // them synchronously before returning.
        SharedPreferences sp = getApplication().getSharedPreferences(
                "user", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        edit.putString("phone", phone);
        edit.putString("pwd", pwd);
        edit.putString("type", type);
        edit.commit();
    }

    /**
     * The lifecycle overrides from here to the end only pass through to the superclass.
     */
    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    public void onStop() {
        super.onStop();

    }

}
