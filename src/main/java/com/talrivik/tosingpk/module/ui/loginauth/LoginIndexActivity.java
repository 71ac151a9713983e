/*
 * Runs the login screen, which accepts a phone number plus either an SMS code or a password, or
 * hands sign-in off to the social SDK for a third-party account. Two text watchers set readiness
 * flags that gate the submit button. The validators then call a LoginNet request, and its OkHttp
 * callback parses the reply with JsonParserFirst. Callbacks store their outcome in the user and
 * responsemsg fields and post a what-code to the inherited handler, whose cases handMsg handles.
 * Every successful login publishes the User to BaseApplication, marks the app logged in and binds
 * the push alias to the user ID before the handler saves the user and changes screen.
 */
package com.talrivik.tosingpk.module.ui.loginauth;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talrivik.tosingpk.R;
import com.talrivik.tosingpk.common.utils.AppUtil;
import com.talrivik.tosingpk.common.utils.LanguageUtil;
import com.talrivik.tosingpk.common.utils.LogUtils;
import com.talrivik.tosingpk.common.utils.RegValUtil;
import com.talrivik.tosingpk.common.utils.SharedPrefManager;
import com.talrivik.tosingpk.common.utils.dialog.ActionSheetDialog;
import com.talrivik.tosingpk.common.view.CustomEditText;
import com.talrivik.tosingpk.common.view.SingDialog;
import com.talrivik.tosingpk.module.base.BaseApplication;
import com.talrivik.tosingpk.module.engine.JsonParserFirst;
import com.talrivik.tosingpk.module.entry.User;
import com.talrivik.tosingpk.module.jpush.JPushManager;
import com.talrivik.tosingpk.module.ui.StoreWebActivity;
import com.talrivik.tosingpk.module.ui.base.BaseActivity;
import com.talrivik.tosingpk.module.ui.home.HomeActivity;
import com.talrivik.tosingpk.module.ui.loginauth.net.LoginNet;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.utils.Log;

import java.io.IOException;
import java.util.Map;
import java.util.Set;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 *
 *登录页面
 */
public class LoginIndexActivity extends BaseActivity implements View.OnClickListener {
    private ImageView back_login;
    private ImageView bt_back, bt_right;
    /**
     * Set by the phone watcher once the field holds at least 11 characters. Together with bl_yzm
     * it decides the submit button's background and whether a submit click does anything at all.
     */
    private boolean bl_phone = false;
    /**
     * Set by the second field's watcher once it holds at least 4 characters, whether that field
     * currently holds an SMS code or a password.
     */
    private boolean bl_yzm = false;
    private TextView tv_getyzm;
    private TextView bt_zhanghao_login;
    private Button chang_done;
    /**
     * Gate for the send-code button. It is cleared as soon as a send is attempted. It is set again
     * when the countdown ends, when the request fails or is rejected, when the invalid-number
     * dialog from getValidCode is dismissed, or when the phone field reaches 11 characters.
     */
    private boolean tv_getyzm_boolean = true;
    /**
     * Seconds left on the resend countdown. Each what-101 message lowers it by one, and it returns
     * to 60 when it reaches zero or when a new code is sent successfully.
     */
    private int count = 60;
    private RelativeLayout weixin;
    private LinearLayout qq, weibo, yqm;
    private CustomEditText et_phone, et_yzm;
    private TextView top_text;
    private LinearLayout register_show_accept;
    private TextView register_show_xieyi, register_show_xieyi2;
    /**
     * True while the second field is in SMS-code mode and false in password mode. The submit click
     * uses it to pick which login request to run.
     */
    boolean isyzm = true;
    private TextView login_by_pwd;

    /**
     * Request code that identifies the country picker's result in onActivityResult.
     */
    private static final int GET_COUNTRY = 0x56;
    private ImageView choose_country;
    private TextView country_name, country_phone;

    private TextView weixin_src, qq_src, weibo_src;

    /**
     * Social SDK instance obtained in onCreate. The authorization and result-forwarding code fetch
     * the instance again with UMShareAPI.get rather than reading this field.
     */
    private UMShareAPI mShareAPI = null;
    /**
     * Invalid-number dialog. getValidCode builds it once and reuses it, while the two submit
     * validators replace it with a newly built dialog each time.
     */
    private SingDialog singDialog;
    private TextView yqm_src;
    private String imaurl;
    private String nick;
    private int isfirst = 0;
    /**
     * The three platform parsers call longinByother only while both isdo and isget are true.
     */
    boolean isdo = true;
    boolean isget = true;


    /**
     * Runs the UI side of every network result, keyed by what. Codes 0 and 100 finish a successful
     * login, with 100 going to the profile screen instead of home. Code 1 shows the server message
     * stored in responsemsg, -1 shows a generic no-data toast, and 101 advances the resend
     * countdown.
     */
    @Override
    public void handMsg(Message msg) {
        switch (msg.what) {
            case 0:                           //登录
                // user is filled by the last successful login callback, and saving it locally lets
                // a later launch log in automatically. Navigation to home still happens if it is
                // null.
                if(user!=null){
                    SharedPrefManager.getInstance().saveUserToLocal(user);
                    LogUtils.sysout("保存user数据，为了自动登录");
                }
                Intent intent = new Intent(getApplicationContext(), HomeActivity.class);
                startActivity(intent);
                finishActivity();
                break;
            case 100:                         //验证码登录
                if(user!=null){
                    SharedPrefManager.getInstance().saveUserToLocal(user);
                    LogUtils.sysout("保存user数据，为了自动登录");
                }

                // Reached only from SMS-code login when the server reports a non-zero isNewUser
                // value. The user fills in profile details before reaching home.
                Intent userInfoIntent = new Intent(getApplicationContext(), UserInfoActivity.class);

                startActivity(userInfoIntent);
                finishActivity();

                break;
            case 1:
                // responsemsg must be assigned before what-1 is posted; each login callback
                // assigns it on the line just before sending that code.
                toast(responsemsg);
                break;
            case -1:
                toast(getString(R.string.get_no_data));
                break;
            case 101:                              //计时器
                // Each tick reschedules itself one second later until count hits zero. Example:
                // after a send, count is 60, so the first tick shows 59 plus the seconds label.
                // The sixtieth tick, about 60 s later, restores the send text and re-arms the
                // button without scheduling another tick.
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
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_index);
        initView();
        initdata();
        // Read after the views are built. If the launching Intent lacks the extra, isfirst stays
        // 0.
        isfirst = getIntent().getIntExtra("isfirst", 0);
        mShareAPI = UMShareAPI.get(this);
    }

    public void initdata() {
    }

    /**
     * Binds every view and shows the default country. It forces numeric keyboards for both fields,
     * sets the title, shows only the right-hand menu button in the title bar, and routes all
     * clicks to onClick.
     */
    private void initView() {
        bt_back = (ImageView) findViewById(R.id.back_last);
        top_text = (TextView) findViewById(R.id.center_text);
        bt_right = (ImageView) findViewById(R.id.back_next);
        choose_country = (ImageView) findViewById(R.id.iv_login_choose_country);
        country_name = (TextView) findViewById(R.id.tv_country_text);
        country_phone = (TextView) findViewById(R.id.tv_country_phone);
        // country and countryname are initialised at their declarations, so the default code 86
        // appears here before any picker result arrives.
        country_name.setText(countryname);
        country_phone.setText("+" + country);
        weixin_src = (TextView) findViewById(R.id.iv_weixin_src);
        qq_src = (TextView) findViewById(R.id.iv_qq_src);
        weibo_src = (TextView) findViewById(R.id.iv_weibo_src);
        bt_zhanghao_login = (TextView) findViewById(R.id.login_other_login);
        // back_last is looked up twice, so bt_back and back_login refer to the same view. bt_back
        // makes it invisible a few lines below, and back_login still gets the click listener.
        back_login = (ImageView) findViewById(R.id.back_last);
        weixin = (RelativeLayout) findViewById(R.id.ll_login_other_weixin);
        qq = (LinearLayout) findViewById(R.id.ll_login_other_qq);
        weibo = (LinearLayout) findViewById(R.id.ll_login_other_weibo);
        yqm = (LinearLayout) findViewById(R.id.ll_login_other_yqm);
        et_phone = (CustomEditText) findViewById(R.id.login_phone);
        et_yzm = (CustomEditText) findViewById(R.id.login_phone_yzm);
        chang_done = (Button) findViewById(R.id.bt_chang_done);
        tv_getyzm = (TextView) findViewById(R.id.bt_get_check);
        register_show_accept = (LinearLayout) findViewById(R.id.ll_register_show_accept);
        register_show_xieyi = (TextView) findViewById(R.id.tv_register_show_xieyi);
        register_show_xieyi2 = (TextView) findViewById(R.id.tv_register_show_xieyi2);
        login_by_pwd = (TextView) findViewById(R.id.tv_login_by_pwd);
        int blues = getResources().getColor(R.color.blue);
        et_phone.setInputType(InputType.TYPE_CLASS_NUMBER);    //设置输入为数字
        et_yzm.setInputType(InputType.TYPE_CLASS_NUMBER);    //设置输入为数字
        bt_right.setVisibility(View.VISIBLE);
        bt_back.setVisibility(View.INVISIBLE);
        top_text.setText(getString(R.string.login_denglu));
        bt_right.setImageResource(R.mipmap.auth_login_other);
        bt_right.setOnClickListener(this);
        register_show_xieyi.setOnClickListener(this);
        register_show_xieyi2.setOnClickListener(this);
        chang_done.setOnClickListener(this);
        country_name.setOnClickListener(this);
        choose_country.setOnClickListener(this);
        register_show_accept.setOnClickListener(this);
        //绑定监听方法
        weixin.setOnClickListener(this);
        qq.setOnClickListener(this);
        weibo.setOnClickListener(this);
        yqm.setOnClickListener(this);
        bt_zhanghao_login.setOnClickListener(this);
        back_login.setOnClickListener(this);
        tv_getyzm.setOnClickListener(this);
        et_phone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // At 11 or more characters the number counts as complete, and reaching that length
                // also re-arms the send-code gate. Dropping below it dims the submit button
                // immediately.
                if (s.length() >= 11) {
                    tv_getyzm_boolean = true;
                    bl_phone = true;
                } else {
                    bl_phone = false;
                    chang_done.setBackgroundResource(R.drawable.shape_both_red_red_light);
                }
                // The button turns full red only when both fields are ready. Both watchers run
                // this same check, so the order in which the user fills the fields does not
                // matter.
                if (bl_phone && bl_yzm) {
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
                // The 4-character threshold applies in both modes. A password of 4 or 5 characters
                // therefore still enables the button, and changDoneLogin rejects it later.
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

    /**
     * Dispatches every click on the screen by view ID. The social-login cases record the chosen
     * platform in typelogin before starting authorization, because the SDK callback reads that
     * field to choose a parser.
     */
    @Override
    public void onClick(View v) {
        SHARE_MEDIA platform = null;
        switch (v.getId()) {
            case R.id.bt_get_check:
                // Clearing the gate first means repeated taps do nothing while the request is in
                // flight or the countdown is running.
                if (tv_getyzm_boolean) {     //正常发送验证码
                    tv_getyzm_boolean = false;
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(et_phone.getWindowToken(), 0);
                    getValidCode();
                }
                break;
            case R.id.bt_chang_done:         //改变验证码or账户登录
                LogUtils.sysout("登录  是否是验证码登录isyzm = " + isyzm);
                // A click while either field is too short is ignored silently. The dim button
                // background is the only feedback.
                if (bl_phone && bl_yzm) {    //两项准备完毕
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(et_phone.getWindowToken(), 0);
                    if (isyzm) {
                        //验证码登录
                        changDoneByZYM();
                    } else {
                        //账号登录
                        changDoneLogin();
                    }
                }
                break;
            case R.id.login_other_login:
                // Switching modes reuses the same field: its hint, input type and transformation
                // change, and the send-code button is hidden in password mode. The text already
                // typed is kept, so bl_yzm still reflects its current length.
                if (isyzm) {     //现在是验证码登录  需要改为  =》  账户登录
                    login_by_pwd.setVisibility(View.VISIBLE);
                    tv_getyzm.setVisibility(View.GONE);
                    et_yzm.setHint(getString(R.string.hint_login_password));
                    isyzm = false;
                    bt_zhanghao_login.setText(getString(R.string.login_in_this2));
                    // The text class with the password variation, plus
                    // PasswordTransformationMethod, masks the characters. The reverse branch
                    // restores a numeric keyboard and visible text.
                    et_yzm.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    et_yzm.setTransformationMethod(PasswordTransformationMethod.getInstance());//设置密码不可见
                } else {         //现在是账户登录  需要改为  =》  验证码登录
                    bt_zhanghao_login.setText(getString(R.string.login_in_this));
                    login_by_pwd.setVisibility(View.GONE);
                    tv_getyzm.setVisibility(View.VISIBLE);
                    isyzm = true;
                    et_yzm.setHint(getString(R.string.hint_login_yzm));
                    et_yzm.setInputType(InputType.TYPE_CLASS_NUMBER);    //设置输入为数字
                    et_yzm.setTransformationMethod(HideReturnsTransformationMethod.getInstance());//设置密码可见
                }
                break;
            case R.id.iv_login_choose_country:
            case R.id.tv_country_text:                                  //页面跳转
                // Passes the current selection to the picker. The result returns through
                // onActivityResult under the GET_COUNTRY request code.
                Intent intent = new Intent(this, CountryChooseActivity.class);
                intent.putExtra("country", country);
                intent.putExtra("countryname", countryname);
                startActivityForResult(intent, GET_COUNTRY);

                break;
            case R.id.ll_register_show_accept:
            case R.id.tv_register_show_xieyi:
            case R.id.tv_register_show_xieyi2:                                        //跳转webView
                Intent agreementIntent = new Intent(this, StoreWebActivity.class);
                // The agreement page is requested with the current language from LanguageUtil
                // appended as the font query parameter, and it opens in StoreWebActivity with a
                // localised title.
                agreementIntent.putExtra("url", "http://www.agreement-site.example/pkprotocol/userProtocol.html?font=" + LanguageUtil.getLanguage());
                agreementIntent.putExtra("title", getString(R.string.user_agreement));
                startActivity(agreementIntent);
                break;
            case R.id.ll_login_other_weixin:                            //微信登录
                platform = SHARE_MEDIA.WEIXIN;
                // typelogin uses the same numbering as the platform string sent later to the
                // server: 1 for WeChat, 2 for QQ and 3 for Sina Weibo.
                typelogin = 1;
                authorization(platform);
                break;
            case R.id.ll_login_other_qq:                                //qq登录
                typelogin = 2;
                platform = SHARE_MEDIA.QQ;
                authorization(platform);
                break;
            case R.id.ll_login_other_weibo:
                typelogin = 3;
                platform = SHARE_MEDIA.SINA;
                authorization(platform);                                //新浪登录
                break;
            case R.id.ll_login_other_yqm:                                //页面跳转 邀请码页面
                Intent inviteIntent = new Intent(this, RegisterYQMActivity.class);
                startActivity(inviteIntent);
                break;
            case R.id.back_last:
                finishActivity();
                break;
            case R.id.back_next:                                         //下拉菜单
                // Shows an action sheet that cannot be dismissed by a touch outside or by cancel.
                // Its two entries open registration and forgotten password, and each only starts
                // its activity, leaving this screen open.
                new ActionSheetDialog(this).builder().setCancelable(false).setCanceledOnTouchOutside(false)
                        .addSheetItem(getString(R.string.login_zhuche), ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                //注册页面跳转
                                Intent intent = new Intent(LoginIndexActivity.this, RegisterPhoneActivity.class);
                                startActivity(intent);
                            }
                        }).addSheetItem(getString(R.string.login_forgetpwd), ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        //忘记密码
                        Intent intent = new Intent(LoginIndexActivity.this, ForgetpwdActivity.class);
                        startActivity(intent);
                    }
                }).show();
                break;
        }
    }

    /**
     * Asks the social SDK for the signed-in user's profile on the given platform. Only onComplete
     * acts. With a non-null map it routes to the parser for typelogin: 0 and 2 use the QQ parser,
     * 1 uses WeChat and 3 uses Sina. Any other value, including the initial -1, does nothing. The
     * error and cancel callbacks are empty.
     */
    private void authorization(SHARE_MEDIA share_media) {
        UMShareAPI.get(this).getPlatformInfo(this, share_media, new UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {
            }

            @Override
            public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> info) {
                // The SDK delivers the profile as a string map. A null map leads to no action and
                // no message.
                if (info != null) {//info  map 用来返回授权成功后获取到的个人信息
                    if (info != null) {
                        StringBuilder sb = new StringBuilder();
                        Set<String> set = info.keySet();
                        try {
                            for (String key : set) {
                                sb.append(key + "=" + info.get(key).toString() + "\r\n");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        switch (typelogin) {
                            case 0:                                      //未定义的方式
                                infoQQ(info);
                                break;
                            case 1:                                        //微信
                                infoWeiXin(info);
                                break;
                            case 2:                                        //qq
                                infoQQ(info);
                                break;
                            case 3:                                        //新浪
                                infoSina(info);
                                break;
                        }
                    } else {
                        Toast.makeText(LoginIndexActivity.this, getString(R.string.data_error) + "...", Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {

            }

            @Override
            public void onCancel(SHARE_MEDIA share_media, int i) {

            }
        });
    }

    /**
     * Current dialling code and country name. They are passed to the picker and replaced by its
     * result. The name fills the country label, and the code fills the phone prefix as "+"
     * followed by the code.
     */
    private String country = "86";
    private String countryname = "中国";

    /**
     * Every result is forwarded to the social SDK first, since its authorization flow returns
     * through this activity. Only then is a country-picker result applied.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case GET_COUNTRY:
                // If the picker returns without an Intent, data is null and the first call throws.
                // The catch then keeps the previous country and labels unchanged.
                try {
                    country = data.getStringExtra("country");
                    countryname = data.getStringExtra("countryname");
                    country_name.setText(countryname);
                    country_phone.setText("+" + country);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * 处理qq登录
     *
     * @param info
     */
    private void infoQQ(Map<String, String> info) {
        // Extracts QQ profile fields from the SDK map. A missing key makes toString throw, so the
        // separate try blocks let one absent key skip only its own field. The token_* values are
        // instance fields, so a field that is absent keeps whatever an earlier attempt stored.
        String uid = null;
        String openid = null;
        try {
            uid = info.get("uid").toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            openid = info.get("openid").toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The name key is tried first. screen_name is read only if the nickname is still null
        // afterwards.
        try {
            token_nick = info.get("name").toString();
            LogUtils.sysout("---------------------name=" + token_nick);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (token_nick == null) {
                token_nick = info.get("screen_name").toString();
                LogUtils.sysout("++++++++++++++++screen_name=" + token_nick);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // These four lookups share one try block. A missing profile_image_url therefore also
        // leaves gender, expiry and city unchanged for this call.
        try {

            token_iocnurl = info.get("profile_image_url").toString();//Iconurl
            token_sex = info.get("gender").toString();//性别
            expires_in = info.get("expires_in").toString();//过期
            token_city = info.get("city").toString();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // uid is used when present and non-empty; otherwise openid is used, even if that is null.
        // Example: an empty uid with an openid present gives token_uid equal to that openid.
        if (uid != null && !uid.equals("")) {
            token_uid = uid;
        } else {
            token_uid = openid;
        }
        // QQ login sends an empty city and platform code "2".
        if (isdo && isget)
            longinByother(android.R.attr.tag, token_uid, token_nick, token_sex, token_iocnurl, "", "2");
    }

    /**
     * Shared output of the three platform parsers. longinByother receives the uid, nickname,
     * gender, icon URL and city from these fields, while expires_in is stored but not sent.
     */
    private String token_uid, token_nick, token_iocnurl, token_city, token_sex, expires_in;

    /**
     * 处理微信登录
     *
     * @param info
     */
    private void infoWeiXin(Map<String, String> info) {
        // WeChat uses unionid as the account identifier and iconurl for the avatar. If unionid is
        // missing, its toString throws before city, gender and expiry are read, so those keep
        // their earlier values.
        try {
            token_uid = info.get("unionid").toString();//微信唯一标志
            token_city = info.get("city").toString();
            token_sex = info.get("gender").toString();
            expires_in = info.get("expires_in").toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            token_nick = info.get("name").toString();
            token_iocnurl = info.get("iconurl").toString();

            LogUtils.sysout("---------------------name=" + token_nick);
        } catch (Exception e) {
            e.printStackTrace();
        }

        StringBuilder sb = new StringBuilder();
        Log.i(sb.toString());
        // Unlike QQ, WeChat sends its city, along with platform code "1".
        if (isdo && isget)
            longinByother(android.R.attr.tag, token_uid, token_nick, token_sex, token_iocnurl, token_city, "1");
    }

    /**
     * 处理新浪登录
     *
     * @param info
     */
    private void infoSina(Map<String, String> info) {
        // Sina's fields are all read in one try block, so the first missing key leaves every later
        // field at its previous value. The values are logged with a suffix and sent with platform
        // code "3", with the location key serving as the city.
        try {
            token_uid = info.get("uid").toString();//id
            token_nick = info.get("screen_name").toString();
            token_iocnurl = info.get("profile_image_url").toString();
            token_city = info.get("location").toString();
            token_sex = info.get("gender").toString();
            expires_in = info.get("expires_in").toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        String uidstr = token_uid + "...", namestr = token_nick + "...", iocstr = token_iocnurl + "...", cityst = token_city + "...";
        Log.i(uidstr + namestr + iocstr + cityst);
        if (isdo && isget)
            longinByother(android.R.attr.tag, token_uid, token_nick, token_sex, token_iocnurl, token_city, "3");

    }

    private boolean token = false;
    String responsemsg = null;
    private User user = null;
    private int typelogin = -1;

    /**
     * 使用接口获取登录
     */
    public void longinByother(int tag, String token_uid, String token_nick, String token_sex, String token_iocnurl, String token_city, String platform) {
        // Sends a third-party login to the server. It shows a progress dialog that stays up until
        // one of the callbacks closes it. tag, sex and the device ID are turned into strings by
        // concatenation before the request.
        showProgressDialog("正在登录..", true);
        int sex;
        String deviceid = AppUtil.getdeviceid(this) + "";

        // Gender text equal to the female label maps to 2. Anything else, including null, maps to
        // 1.
        if (token_sex != null && token_sex.equals("女")) {
            sex = 2;
        } else {
            sex = 1;
        }

        // OkHttp runs these callbacks off the main thread, so the UI results are handed over
        // through handler messages rather than done here.
        LoginNet.api_LoginByOther(this, tag + "", token_uid, token_nick, sex + "", token_iocnurl, token_city, deviceid, platform, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {                   //获取数据错误
                LogUtils.sysout("联网登录出现网络异常错误！");
                // A network failure shows the generic no-data toast after a one-second delay.
                handler.sendEmptyMessageDelayed(-1, 1000);
                closeProgressDialog();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The dialog is closed before the body is read, so it disappears even if reading
                // or parsing then throws.
                closeProgressDialog();
                String data = response.body().string();
                LogUtils.sysout("登录返回结果:" + data);
                int code = JsonParserFirst.getRetCode(data);
                // Code 0 means success, and the user is then parsed from the reply's data object.
                // If parsing yields null, no message is posted and the screen stays as it is.
                if (code == 0) {
                    user = User.objectFromData(data, "data");

                    if (user != null && !user.equals("")) {
                        BaseApplication myApplication = (BaseApplication) getApplicationContext();
                        myApplication.setUser(user);
                        BaseApplication.setIslogined(true);//2.设置app已登录
                        JPushManager.getInstance().resumeJPush();
                        JPushManager.getInstance().setAlias(user.getUserId());
                        // platform arrives from the parsers as "1", "2" or "3" and selects the
                        // provider label for the analytics sign-in. None of those callers pass
                        // "0".
                        switch (Integer.parseInt(platform)) {
                            case 0:                                      //未定义的方式
                                MobclickAgent.onProfileSignIn("WB", "userID");
                                break;
                            case 1:                                        //微信
                                MobclickAgent.onProfileSignIn("WX", "userID");
                                break;
                            case 2:                                        //qq
                                MobclickAgent.onProfileSignIn("QQ", "userID");
                                break;
                            case 3:                                        //新浪
                                MobclickAgent.onProfileSignIn("WB", "userID");
                                break;
                        }

                        handler.sendEmptyMessageDelayed(0, 100);
                    }
                } else {
                    // Any non-zero code stores the server's message and posts what-1, which shows
                    // it as a toast.
                    responsemsg = JsonParserFirst.getRetMsg(data);
                    handler.sendEmptyMessageDelayed(1, 100);
                }
            }
        });
    }

    /**
     * Validates the phone field before requesting an SMS code. An empty number shows a toast and
     * refocuses the field with the keyboard raised. A number that RegValUtil rejects shows a
     * dialog. A valid number goes on to handApi_getSmsCode.
     */
    private void getValidCode() {

        String phone = et_phone.getText().toString().trim();
        // trim has already run, so a number made only of spaces counts as empty.
        if (phone == null || phone.isEmpty()) {
            toast(getString(R.string.edit_input_phone));
            et_phone.selectAll();
            et_phone.setFocusable(true);
            et_phone.setFocusableInTouchMode(true);
            et_phone.requestFocus();
            et_phone.findFocus();

            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS); //自动弹出键盘
        } else if (!RegValUtil.isPhoneNumberValid(phone)) {
            String message = getString(R.string.phone_error);
            // The dialog is built once and kept in singDialog, and later invalid numbers reuse it.
            // Its dismiss listener is registered again after each show, and dismissing it re-arms
            // the send gate.
            if (singDialog == null) {
                singDialog = new SingDialog(LoginIndexActivity.this, getString(R.string.notice), message, getString(R.string.sure), new SingDialog.ConfirmDialogHelper() {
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
            singDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS); //自动弹出键盘
                    tv_getyzm_boolean = true;               //重置为true
                }
            });
        } else {
            //符合接口标准
            AppUtil.getdeviceid(this);
            // The first argument is passed straight through to LoginNet as the SMS request type.
            handApi_getSmsCode("3", phone);
        }

    }

    /**
     * 获取短信验证码
     */
    private void handApi_getSmsCode(String type, String phone) {
        // Requests an SMS code for the phone. On success it cancels any pending countdown tick,
        // resets count to 60 and schedules the first tick one second later. On failure or a
        // non-zero code it re-arms the send gate.
        showProgressDialog(getString(R.string.init_data_wait), true);
        LoginNet.api_getSmsCode(this, type, phone, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {                   //获取数据错误
                LogUtils.sysout("联网登录出现网络异常错误！");
                closeProgressDialog();
                tv_getyzm_boolean = true;
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                closeProgressDialog();

                String data = response.body().string();
                LogUtils.sysout("返回结果:" + data);
                int code = JsonParserFirst.getRetCode(data);
                if (code == 0) {//数据正常
                    // Removing pending what-101 messages stops an older countdown before the new
                    // one starts. Otherwise two tick chains would each decrement count.
                    handler.removeMessages(101);
                    count = 60;
                    handler.sendEmptyMessageDelayed(101, 1000);
                } else {
                    // A rejected request re-arms the send button and shows the server's message.
                    tv_getyzm_boolean = true;
                    String meg = JsonParserFirst.getRetMsg(data);
                    toast(meg);
                }
            }
        });
    }

    /**
     * 获取验证码登录
     */
    public void changDoneByZYM() {
        // Validates the phone and SMS code before the code login. An invalid number returns early
        // after showing a newly built dialog, and dismissing that dialog only raises the keyboard.
        // An empty code refocuses the code field; otherwise handApi_registerByZYM runs.
        String phone = et_phone.getText().toString().trim();
        String yzm = et_yzm.getText().toString().trim();
        if (phone == null || phone.isEmpty()) {
            toast(getString(R.string.edit_input_phone));
            et_phone.selectAll();
            et_phone.setFocusable(true);
            et_phone.setFocusableInTouchMode(true);
            et_phone.requestFocus();
            et_phone.findFocus();

            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS); //自动弹出键盘
        } else if (!RegValUtil.isPhoneNumberValid(phone)) {
            String message = getString(R.string.phone_error);
            singDialog = new SingDialog(LoginIndexActivity.this, getString(R.string.notice), message, getString(R.string.sure), new SingDialog.ConfirmDialogHelper() {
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
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS); //自动弹出键盘
                }
            });
            return;
        }

        // Only emptiness is checked here. Any non-empty text goes to the server, which decides
        // whether the code is valid.
        if (yzm == null || yzm.isEmpty()) {                   //验证码为空
            toast(getString(R.string.yzm_null_error));
            et_yzm.selectAll();
            et_yzm.setFocusable(true);
            et_yzm.setFocusableInTouchMode(true);
            et_yzm.requestFocus();
            et_yzm.findFocus();

            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS); //自动弹出键盘
        } else {
            //验证码登录接口
            handApi_registerByZYM(phone, yzm);
        }
    }

    /**
     * Applies the same phone checks as the code login, then checks that the trimmed password is 6
     * to 12 characters long, inclusive, before calling handApi_login.
     */
    public void changDoneLogin() {
        String phone = et_phone.getText().toString().trim();
        String pwd = et_yzm.getText().toString().trim();
        if (phone == null || phone.isEmpty()) {
            toast(getString(R.string.edit_input_phone));
            et_phone.selectAll();
            et_phone.setFocusable(true);
            et_phone.setFocusableInTouchMode(true);
            et_phone.requestFocus();
            et_phone.findFocus();

            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS); //自动弹出键盘
        } else if (!RegValUtil.isPhoneNumberValid(phone)) {

            String message = getString(R.string.phone_error);
            singDialog = new SingDialog(LoginIndexActivity.this, getString(R.string.notice), message, getString(R.string.sure), new SingDialog.ConfirmDialogHelper() {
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
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS); //自动弹出键盘
                }
            });
            return;
        }

        // Example: "abc12" (5 characters) and a 13-character password are rejected with a toast
        // and refocused, while "abc123" (6 characters) or a 12-character password goes to the
        // server. Trimming happens first, so surrounding spaces do not count toward the length.
        if (pwd.length() < 6 || pwd.length() > 12) {                     //密码长度不合法
            toast(getString(R.string.login_password_notice));
            et_yzm.selectAll();
            et_yzm.setFocusable(true);
            et_yzm.setFocusableInTouchMode(true);
            et_yzm.requestFocus();
            et_yzm.findFocus();

            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS); //自动弹出键盘
        } else {
            //符合接口标准
            //账户登录接口
            handApi_login(phone, pwd);
        }
    }

    /**
     * 账户登录接口
     *
     * @param phone
     * @param pwd
     */
    private void handApi_login(String phone, String pwd) {
        // Sends phone, password and device ID. On code 0 with a parsed user, it publishes the
        // user, binds the push alias, records an analytics sign-in under the phone number and
        // posts what-0 for the home screen. A non-zero code posts what-1 with the server message.
        showProgressDialog(getString(R.string.init_data_wait), true);
        String deviceid = AppUtil.getdeviceid(this) + "";
        LoginNet.api_LoginByPhone(this, phone, pwd, deviceid, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {                   //获取数据错误
                LogUtils.sysout("联网登录出现网络异常错误！");
                closeProgressDialog();
                // A network failure posts the generic no-data toast after 10 ms.
                handler.sendEmptyMessageDelayed(-1, 10);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                closeProgressDialog();
                String data = response.body().string();
                LogUtils.sysout("返回结果:" + data);
                int code = JsonParserFirst.getRetCode(data);
                if (code == 0) {//数据正常
                    user = User.objectFromData(data, "data");
                    LogUtils.sysout("登录返回结果:" + user);
                    if (user != null && !user.equals("")) {
                        BaseApplication myApplication = (BaseApplication) getApplicationContext();
                        myApplication.setUser(user);
                        BaseApplication.setIslogined(true);//2.设置app已登录

                        final String account = phone;
                        final String password = pwd;

                        if (user != null) {
                            JPushManager.getInstance().resumeJPush();
                            JPushManager.getInstance().setAlias(user.getUserId());
                        }
                        //友盟统计登录用户
                        MobclickAgent.onProfileSignIn(phone);

                        handler.sendEmptyMessageDelayed(0, 100);
                    }
                } else {
                    responsemsg = JsonParserFirst.getRetMsg(data);
                    handler.sendEmptyMessageDelayed(1, 100);
                }
            }

        });
    }

    /**
     * 验证码登录接口
     *
     * @param phone
     * @param vliaCode
     */
    private void handApi_registerByZYM(String phone, String vliaCode) {
        // Logs in with phone and SMS code. Success follows the same steps as handApi_login, then
        // the user's isNewUser value decides whether the next screen is the profile form or home.
        showProgressDialog(getString(R.string.init_data_wait), true);
        String deviceid = AppUtil.getdeviceid(this) + "";
        LoginNet.api_LoginByZYM(this, phone, vliaCode, deviceid, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {                   //获取数据错误
                LogUtils.sysout("联网登录出现网络异常错误！");
                closeProgressDialog();
                handler.sendEmptyMessageDelayed(-1, 10);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                closeProgressDialog();
                String data = response.body().string();
                LogUtils.sysout("返回结果:" + data);
                int code = JsonParserFirst.getRetCode(data);
                if (code == 0) {//数据正常
                    user = User.objectFromData(data, "data");
                    LogUtils.sysout("登录返回结果:" + user);
                    if (user != null && !user.equals("")) {
                        BaseApplication myApplication = (BaseApplication) getApplicationContext();
                        myApplication.setUser(user);
                        BaseApplication.setIslogined(true);//2.设置app已登录
                        if (user != null) {
                            JPushManager.getInstance().resumeJPush();
                            JPushManager.getInstance().setAlias(user.getUserId());
                        }
                        //友盟统计登录用户
                        MobclickAgent.onProfileSignIn(phone);
                        // isNewUser is parsed as an integer. A missing or non-numeric value
                        // throws, the catch keeps 0, and the user goes home. Example: "1" gives 1
                        // and posts what-100 for the profile screen, while "0" posts what-0.
                        int loginType = 0;
                        try {
                            loginType = Integer.parseInt(user.getIsNewUser());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        LogUtils.sysout("5555555550 首次注册账户 1 已有账户登录 loginType = " + loginType);
                        if (loginType != 0) {//首次登录
                            handler.sendEmptyMessageDelayed(100, 100);
                        } else {
                            handler.sendEmptyMessageDelayed(0, 100);
                        }
                    }
                } else {
                    responsemsg = JsonParserFirst.getRetMsg(data);
                    handler.sendEmptyMessageDelayed(1, 100);
                }
            }

        });
    }

    /**
     * Time of the last back press that showed the exit toast. It starts at 0, so the first press
     * always shows the toast.
     */
    private long firstTime = 0;

    /**
     * Handles only the back key's down event. In landscape it switches to portrait instead of
     * leaving. In portrait it needs two presses within 2000 ms to close every activity and end the
     * process. Every branch returns false.
     */
    @SuppressWarnings("deprecation")
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {

            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {   // 横屏
                //切换为竖屏
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else {                      //竖屏  直接退出
                // 与上次点击返回键时刻作差
                if ((System.currentTimeMillis() - firstTime) > 2000) {
                    // 大于2000ms则认为是误操作，使用Toast进行提示
                    toast(getString(R.string.exit_notice));
                    // 并记录下本次点击“返回键”的时刻，以便下次进行判断
                    firstTime = System.currentTimeMillis();
                } else {
                    // 小于2000ms则认为是用户确实希望退出程序-调用System.exit()方法进行退出
                    finishAllActivity();
                    // Example: a press at 5000 ms with firstTime 0 differs by 5000, which is more
                    // than 2000, so it shows the toast and stores 5000. A second press at 6500 ms
                    // differs by 1500 and reaches this exit.
                    System.exit(0);
                }
            }
            return false;
        }
        return false;
    }
}
