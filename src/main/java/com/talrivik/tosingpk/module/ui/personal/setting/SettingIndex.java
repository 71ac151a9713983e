/*
 * Settings screen activity that shows locally stored preferences (Wi-Fi warning mode, prompt and
 * dialog switches, interface language), loads and updates the user's server-side personal
 * settings, clears cached files and logs the user out. onCreate binds the views, resolves the
 * language label and copies the stored Setting into the switches. It then requests the personal
 * settings over the network. Network callbacks pass their results to handMsg through message codes
 * rather than setting views themselves, and switch toggles save mSetting the same way after a
 * one-second delay. Updates go through changNetData, which records the changed type before
 * sending, so changPersonSet can apply that change to the cached PersonSetPK once the server
 * accepts it. Clearing the cache first reconciles the compose directory against the compose
 * database, then empties the other directories and calls SharedPrefManager.clearAllData.
 */
package com.talrivik.tosingpk.module.ui.personal.setting;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.common.api.GoogleApiClient;
import com.talrivik.tosingpk.R;
import com.talrivik.tosingpk.common.utils.AppUtil;
import com.talrivik.tosingpk.common.utils.FileUtil;
import com.talrivik.tosingpk.common.utils.LanguageUtil;
import com.talrivik.tosingpk.common.utils.LogUtils;
import com.talrivik.tosingpk.common.utils.MyFileUtil;
import com.talrivik.tosingpk.common.utils.SharedPrefManager;
import com.talrivik.tosingpk.common.utils.dialog.AlertDialog;
import com.talrivik.tosingpk.common.view.SwitchView;
import com.talrivik.tosingpk.module.base.BaseApplication;
import com.talrivik.tosingpk.module.db.ComposeManager;
import com.talrivik.tosingpk.module.db.LocalCompose;
import com.talrivik.tosingpk.module.engine.JsonParserFirst;
import com.talrivik.tosingpk.module.engine.LoginedDialog;
import com.talrivik.tosingpk.module.entry.BlackName;
import com.talrivik.tosingpk.module.entry.PersonSetPK;
import com.talrivik.tosingpk.module.entry.Setting;
import com.talrivik.tosingpk.module.entry.User;
import com.talrivik.tosingpk.module.jpush.JPushManager;
import com.talrivik.tosingpk.module.ui.StoreWebActivity;
import com.talrivik.tosingpk.module.ui.base.BaseMusicActivity;
import com.talrivik.tosingpk.module.ui.loginauth.LoginIndexActivity;
import com.talrivik.tosingpk.module.ui.personal.net.PersonalNet;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Locale;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class SettingIndex extends BaseMusicActivity implements View.OnClickListener, SwitchView.OnStateChangedListener {

    /**
     * After initData this holds the short code "en", "tw" or "cn", and onClick passes it to
     * LanguageActivity.
     */
    private String language; //标识 用于Activity中获取更新本地语言
    private GoogleApiClient client;
    private ImageView personal_back;
    private ImageView personal_right;
    private TextView personal_top_show;
    private LinearLayout setting_message;
    private TextView setting_message_text;
    private LinearLayout setting_prompt;
    private SwitchView setting_prompt_switch;
    private LinearLayout setting_diialog;
    private SwitchView setting_diialog_switch;
    private LinearLayout languageLl;
    private TextView tvLanguage;//显示语言
    private LinearLayout setting_pinglun;
    private TextView setting_pinglun_text;
    private LinearLayout setting_search_byphone;
    private SwitchView setting_search_byphone_switch;
    private LinearLayout setting_search_byweixin;
    private SwitchView setting_search_byweixin_switch;
    private LinearLayout setting_search_byqq;
    private SwitchView setting_search_byqq_switch;
    private LinearLayout setting_recommend_byphone;
    private SwitchView setting_recommend_byphone_switch;
    private LinearLayout setting_forgetpwd_byphone;
    private LinearLayout setting_forgetpwd_byemail;
    private LinearLayout setting_wifi_warn;
    private TextView setting_wifi_warn_text;
    private LinearLayout setting_about_us;
    private LinearLayout setting_advice_feedback;
    private LinearLayout setting_clear_cache;
    private LinearLayout setting_version_info;
    private LinearLayout setting_hlpy_info;
    private LinearLayout setting_user_agreement;
    private LinearLayout setting_pay_protocol;
    private LinearLayout setting_deposit_instructions;
    private Button login_exit;
    private List<LocalCompose> mList;//本地录音参数list
    private Setting mSetting;
    private User user;
    private ComposeManager mComposeManager;
    /**
     * Each directory path ends with the separator. clearall empties the recorder, cache, image
     * cache and apk directories, and delectTheCompose lists composeDir.
     */
    String composeDir = MyFileUtil.DIR_COMPOSE.toString() + File.separator; //合成音频路径参数
    String recorder = MyFileUtil.DIR_RECORDER.toString() + File.separator;//录音文件路径参数
    String cacheDir = MyFileUtil.DIR_CACHE.toString() + File.separator;//缓存目录路径参数
    String apkDir = MyFileUtil.DIR_APK.toString() + File.separator;//下载apk路径参数
    String lyric = MyFileUtil.DIR_LRC.toString() + File.separator;//lyric歌词路径参数
    String krc = MyFileUtil.DIR_KRC.toString() + File.separator;//krc歌词路径参数
    /**
     * Built from the external storage root when the activity object is created, not when the cache
     * is cleared.
     */
    String imagloader = Environment.getExternalStorageDirectory() + File.separator + "Android" + File.separator + "data" + File.separator + "com.talrivik.tosing" + File.separator + "cache" + File.separator;//图片缓存路径

    /**
     * Sent with every update request. In this class only type 10 changes plhf1Value and type 11
     * changes tjdmValue; the other fields in this group stay empty.
     */
    private String plhf1Value = "";
    private String plhf2Value = "";
    private String plhf3Value = "";
    private String plhf4Value = "";
    private String plhf5Value = "";
    private String ssphoneValue = "";
    private String tjdmValue = "";
    /**
     * The fields from here to xfsValue are reset by each changNetData call, so each request
     * carries only the value that changed.
     */
    private String xplValue;//评论点赞设置值
    private String plhfValue;//评论回复设置值
    private String sdxhValue;//好友私信设置值
    private String xscValue;//系统消息设置值
    private String xzfValue;//动态转发设置值
    private String bzhmdValue;//被黑名单设置值
    private String bjbValue;//键比设置值
    private String xstcValue;
    private int xfsValue;//新粉丝设置值
    private String nick = null;
    private String grade = null;
    /**
     * Reset to 0 for each blacklist response, then set from the parsed total on success.
     */
    int blacknumb = 0;
    /**
     * Null until getPersonSetData loads it from the server or the cache. changPersonSet does
     * nothing while it is null.
     */
    private PersonSetPK personset = null;
    private String responsemsg = null;
    BlackName blackname;

    /**
     * Dispatches the codes posted from this class. 2 applies the last successful update to the
     * cached personal settings, -1 reports a failed update and 3 saves mSetting after a switch
     * toggle. 9 turns the privacy switches on after the personal settings arrive, and 100 ends the
     * cache-clearing progress dialog with a success toast.
     */
    @Override
    public void handMsg(Message msg) {
        switch (msg.what) {
            case 2: //修改个人设置
                changPersonSet();
                break;
            case -1:
                toast(getString(R.string.get_no_data));
                break;
            case 3:
                if (mSetting != null) {
                    // Saves the whole current Setting. When several toggles each queue a code 3
                    // within the delay, every save writes the latest state of both switches.
                    SharedPrefManager.getInstance().saveSettingToLocal(mSetting);
                }
                break;
            case 9:
                showSwitch();
                break;
            case 100:
                closeProgressDialog();
                toast(getString(R.string.clear_cache_success));
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_setting_index);
        mComposeManager = ComposeManager.getComposeManager(this);
        // user must be read before getLocaldata, because initDataView picks the login button text
        // from it.
        user = BaseApplication.getUser_2();
        //初始化布局控件
        initView();
        //初始化数据
        initData();

        // Views are bound and the language label set before this point. getLocaldata must come
        // after initView because it writes into the switch and text views.
        client = new GoogleApiClient.Builder(this).addApi(AppIndex.API).build();
        // 获取本地数据显示到界面
        getLocaldata();
        // Runs last. It returns without a request when no user is logged in, which leaves the
        // privacy switches untouched.
        getPersonSetData();

    }

    /**
     * 获取本地数据显示到界面
     */
    public void getLocaldata() {

        try {
            mSetting = SharedPrefManager.getInstance().getSettingFromLocal();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (mSetting == null) {
            mSetting = new Setting();
        }
        initDataView();
    }

    /**
     * Maps the cached interface language to a label in tvLanguage and a short code in language.
     * When the cached value is the literal "language", the device locale's country decides: "US"
     * gives en, "TW" gives tw and any other country gives cn. Otherwise "en_US" gives en, "zh_TW"
     * gives tw and every other value gives cn. Example: a cached "language" on a device whose
     * country is TW shows the zh_tw label and sets language to "tw". tvLanguage must already be
     * bound, so initView runs first.
     */
    private void initData() {
        language = SharedPrefManager.getInstance().getCacheApiLanguage();
        if (language.equals("language")) {

            String country = Locale.getDefault().getCountry();

            if (country.equals("US")) {
                tvLanguage.setText(R.string.en);
                language = "en";
            } else if (country.equals("TW")) {
                tvLanguage.setText(R.string.zh_tw);
                language = "tw";
            } else {
                tvLanguage.setText(R.string.zh_cn);
                language = "cn";
            }
        } else if (language.equals("en_US")) {
            tvLanguage.setText(R.string.en);
            language = "en";
        } else if (language.equals("zh_TW")) {
            tvLanguage.setText(R.string.zh_tw);
            language = "tw";
        } else {
            tvLanguage.setText(R.string.zh_cn);
            language = "cn";
        }
    }

    /**
     * Re-reads the stored Setting and the user each time the screen becomes visible, so a Wi-Fi
     * mode or login state changed while this screen was hidden shows on return. Only the Wi-Fi
     * text and the login button are refreshed here; the prompt and dialog switches keep the state
     * set by getLocaldata.
     */
    @Override
    protected void onStart() {
        super.onStart();
        try {
            mSetting = SharedPrefManager.getInstance().getSettingFromLocal();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (mSetting == null) {
            mSetting = new Setting();
        }
        if (mSetting != null) {
            // Modes 0 and 1 share the every-time text, 2 shows the first-time text and 3 shows
            // no-notice. Any other value leaves the previous text in place.
            switch (mSetting.getWifi()) {
                case 0:
                    setting_wifi_warn_text.setText(R.string.notice_everytime);
                    break;
                case 1:
                    setting_wifi_warn_text.setText(R.string.notice_everytime);
                    break;
                case 2:
                    setting_wifi_warn_text.setText(R.string.notice_first);
                    break;
                case 3:
                    setting_wifi_warn_text.setText(R.string.no_notice);
                    break;


            }
        }

        user = BaseApplication.getUser_2();

        if (user == null) {
            login_exit.setText(R.string.login_denglu);
        } else {
            login_exit.setText(R.string.login_exit);
        }

    }

    /**
     * Copies mSetting into the Wi-Fi text, the prompt and dialog switches and the login button
     * label.
     */
    private void initDataView() {
        if (mSetting != null) {
            switch (mSetting.getWifi()) {
                case 0:
                    setting_wifi_warn_text.setText(R.string.notice_everytime);
                    break;
                case 1:
                    setting_wifi_warn_text.setText(R.string.notice_everytime);
                    break;
                case 2:
                    setting_wifi_warn_text.setText(R.string.notice_first);
                    break;
                case 3:
                    setting_wifi_warn_text.setText(R.string.no_notice);
                    break;


            }
            // The stored flags are the inverse of the switches. isPrompt() false shows the prompt
            // switch on, and toggleToOn stores false when it is turned on. The dialog switch
            // follows the same rule with isDiialog.
            if (!mSetting.isPrompt()) {
                LogUtils.sysout("----------mSetting.isPrompt()=true");
                setting_prompt_switch.setOpened(true);

            } else {
                LogUtils.sysout("----------mSetting.isPrompt()=false");
                setting_prompt_switch.setOpened(false);
            }

            if (!mSetting.isDiialog()) {
                setting_diialog_switch.setOpened(true);

            } else {
                setting_diialog_switch.setOpened(false);
            }

        } else {
            // getLocaldata always sets mSetting first, so this default branch is reached only when
            // initDataView runs with no Setting.
            setting_wifi_warn_text.setText(R.string.notice_everytime);
            //默认有声音且有提示
            setting_prompt_switch.setOpened(true);
            setting_diialog_switch.setOpened(true);
        }

        if (user == null) {
            login_exit.setText(R.string.login_denglu);
        } else {
            login_exit.setText(R.string.login_exit);
        }
    }

    /**
     * Binds every row and switch. This activity is registered as the click listener for the rows
     * and as the state listener for the prompt, dialog and four privacy switches. The back arrow
     * closes the screen, the right arrow is hidden and the title is set to the settings string.
     */
    private void initView() {
        personal_back = (ImageView) findViewById(R.id.back_last);
        personal_right = (ImageView) findViewById(R.id.back_next);
        personal_top_show = (TextView) findViewById(R.id.center_text);

        setting_message = (LinearLayout) findViewById(R.id.self_setting_message);
        setting_message_text = (TextView) findViewById(R.id.self_setting_message_text);

        setting_prompt = (LinearLayout) findViewById(R.id.self_setting_prompt);
        setting_prompt_switch = (SwitchView) findViewById(R.id.self_setting_prompt_switch);

        setting_diialog = (LinearLayout) findViewById(R.id.self_setting_diialog);
        setting_diialog_switch = (SwitchView) findViewById(R.id.self_setting_diialog_switch);

        languageLl = (LinearLayout) findViewById(R.id.language_setting_ll);
        tvLanguage = (TextView) findViewById(R.id.language_tv);

        setting_pinglun = (LinearLayout) findViewById(R.id.self_setting_pinglun);
        setting_pinglun_text = (TextView) findViewById(R.id.self_setting_pinglun_text);

        setting_search_byphone = (LinearLayout) findViewById(R.id.self_search_byphone);
        setting_search_byphone_switch = (SwitchView) findViewById(R.id.self_search_byphone_switch);

        setting_search_byweixin = (LinearLayout) findViewById(R.id.self_search_byweixin);
        setting_search_byweixin_switch = (SwitchView) findViewById(R.id.self_search_byweixin_switch);

        setting_search_byqq = (LinearLayout) findViewById(R.id.self_search_byqq);
        setting_search_byqq_switch = (SwitchView) findViewById(R.id.self_search_byqq_switch);

        setting_recommend_byphone = (LinearLayout) findViewById(R.id.self_recommend_byphone);
        setting_recommend_byphone_switch = (SwitchView) findViewById(R.id.self_recommend_byphone_switch);

        setting_forgetpwd_byphone = (LinearLayout) findViewById(R.id.self_forgetpwd_byphone);
        setting_forgetpwd_byemail = (LinearLayout) findViewById(R.id.self_forgetpwd_byemail);

        setting_wifi_warn = (LinearLayout) findViewById(R.id.ll_self_wifi_warn);
        setting_wifi_warn_text = (TextView) findViewById(R.id.ll_self_wifi_warn_text);

        setting_about_us = (LinearLayout) findViewById(R.id.ll_self_about_us);
        setting_advice_feedback = (LinearLayout) findViewById(R.id.self_advice_feedback);
        setting_clear_cache = (LinearLayout) findViewById(R.id.self_clear_cache);
        setting_version_info = (LinearLayout) findViewById(R.id.self_version_info);
        setting_hlpy_info = (LinearLayout) findViewById(R.id.self_hlpy_info);
        setting_user_agreement = (LinearLayout) findViewById(R.id.self_user_agreement);
        setting_pay_protocol = (LinearLayout) findViewById(R.id.self_pay_protocol);
        setting_deposit_instructions = (LinearLayout) findViewById(R.id.self_deposit_instructions);
        login_exit = (Button) findViewById(R.id.bt_login_exit);

        setting_message.setOnClickListener(this);
        setting_prompt.setOnClickListener(this);
        setting_prompt_switch.setOnStateChangedListener(this);//给开关添加监听
        setting_diialog.setOnClickListener(this);
        setting_diialog_switch.setOnStateChangedListener(this);//给开关添加监听
        //语言设置
        languageLl.setOnClickListener(this);
        setting_search_byphone.setOnClickListener(this);
        setting_search_byphone_switch.setOnStateChangedListener(this);//给开关添加监听
        setting_search_byweixin.setOnClickListener(this);
        setting_search_byweixin_switch.setOnStateChangedListener(this);//给开关添加监听
        setting_search_byqq.setOnClickListener(this);
        setting_search_byqq_switch.setOnStateChangedListener(this);//给开关添加监听
        setting_recommend_byphone.setOnClickListener(this);
        setting_recommend_byphone_switch.setOnStateChangedListener(this);//给开关添加监听
        setting_forgetpwd_byphone.setOnClickListener(this);
        setting_forgetpwd_byemail.setOnClickListener(this);
        setting_wifi_warn.setOnClickListener(this);
        setting_about_us.setOnClickListener(this);
        setting_advice_feedback.setOnClickListener(this);
        setting_clear_cache.setOnClickListener(this);
        setting_version_info.setOnClickListener(this);
        setting_hlpy_info.setOnClickListener(this);
        setting_user_agreement.setOnClickListener(this);
        setting_pay_protocol.setOnClickListener(this);
        setting_deposit_instructions.setOnClickListener(this);
        login_exit.setOnClickListener(this);
        personal_back.setOnClickListener(this);
        personal_top_show.setText(R.string.settings);
        personal_right.setVisibility(View.GONE);

    }


    /**
     * 手机隐私开关设置确认回调方法
     */
    @Override
    public void toggleToOn(View view) {
        switch (view.getId()) {
            case R.id.self_setting_prompt_switch:
                mSetting.setPrompt(false);
                setting_prompt_switch.setOpened(true);
                handler.sendEmptyMessageDelayed(3, 1000);
                break;
            case R.id.self_setting_diialog_switch:
                setting_diialog_switch.setOpened(true);
                mSetting.setDiialog(false);
                handler.sendEmptyMessageDelayed(3, 1000);
                break;

            case R.id.self_search_byphone_switch:
                toast("可以通过手机号搜索到我ToOn");
                setting_search_byphone_switch.setOpened(true);
                break;
            case R.id.self_search_byweixin_switch:
                toast("可以通过微信搜索到我ToOn");
                setting_search_byweixin_switch.setOpened(true);
                break;
            case R.id.self_search_byqq_switch:
                toast("可以通过QQ搜索到我ToOn");
                setting_search_byqq_switch.setOpened(true);
                break;
            case R.id.self_recommend_byphone_switch:
                toast("向我推荐通讯录的好友ToOn");
                setting_recommend_byphone_switch.setOpened(true);
                break;
        }
    }

    @Override
    public void toggleToOff(View view) {

        switch (view.getId()) {
            case R.id.self_setting_prompt_switch:
                setting_prompt_switch.setOpened(false);
                mSetting.setPrompt(true);
                handler.sendEmptyMessageDelayed(3, 1000);
                break;

            case R.id.self_setting_diialog_switch:
                setting_diialog_switch.setOpened(false);
                mSetting.setDiialog(true);
                handler.sendEmptyMessageDelayed(3, 1000);
                break;

            case R.id.self_search_byphone_switch:
                toast("可以通过手机号搜索到我ToOff");
                setting_search_byphone_switch.setOpened(false);
                break;
            case R.id.self_search_byweixin_switch:
                toast("可以通过微信搜索到我ToOff");
                setting_search_byweixin_switch.setOpened(false);
                break;
            case R.id.self_search_byqq_switch:
                toast("可以通过QQ搜索到我ToOff");
                setting_search_byqq_switch.setOpened(false);
                break;
            case R.id.self_recommend_byphone_switch:
                toast("向我推荐通讯录的好友ToOff");
                setting_recommend_byphone_switch.setOpened(false);
                break;
        }
    }

    /**
     * Runs for code 9 once the personal settings load from the server or from the cache. It opens
     * all four privacy switches whatever values the loaded PersonSetPK holds.
     */
    public void showSwitch() {
        setting_search_byphone_switch.setOpened(true);
        setting_search_byweixin_switch.setOpened(true);
        setting_search_byqq_switch.setOpened(true);
        setting_recommend_byphone_switch.setOpened(true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_last:
                finishActivity();
                break;
            case R.id.self_setting_message://消息设置
                if (user == null) {
                    user = BaseApplication.getUser_2();
                }
                if (user == null || user.equals("")) {
                    LoginedDialog.loginedcheck(this);
                    return;
                }
                Intent intent0 = new Intent(SettingIndex.this, SettingMessages.class);
                startActivity(intent0);
                break;
            case R.id.language_setting_ll: {
                //语言设置
                Intent intent = new Intent(this, LanguageActivity.class);
                intent.putExtra("language", language);
                startActivity(intent);
                break;
            }
            case R.id.ll_self_blacklist://黑名单
                if (user == null) {
                    user = BaseApplication.getUser_2();
                }
                if (user == null || user.equals("")) {
                    LoginedDialog.loginedcheck(this);
                    return;
                }

                break;
            case R.id.ll_self_wifi_warn://wifi时提示
                Intent wifiIntent = new Intent(SettingIndex.this, WifiWarnActivity.class);

                // The read of the Wi-Fi mode is wrapped so that the screen still opens, without
                // the extra, if the read throws.
                try {
                    wifiIntent.putExtra("wifi", mSetting.getWifi());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                startActivity(wifiIntent);

                break;
            case R.id.ll_self_about_us://关于我们
                Intent inten6 = new Intent(SettingIndex.this, AboutUsActivity.class);
                startActivity(inten6);
                break;

            case R.id.self_advice_feedback://意见反馈
                if (user == null) {
                    user = BaseApplication.getUser_2();
                }
                if (user == null || user.equals("")) {
                    LoginedDialog.loginedcheck(this);
                    return;
                }

                Intent inte = new Intent(SettingIndex.this, AdviceFeedBackActivity.class);
                startActivity(inte);
                break;

            case R.id.self_clear_cache://清除缓存
                // Clearing runs only from the positive button; the negative button's listener does
                // nothing.
                AlertDialog mDialog = new AlertDialog(SettingIndex.this).builder();
                mDialog.setTitle(getString(R.string.sure_to_clear_cache));
                mDialog.setPositiveButton(getString(R.string.sure), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showProgressDialog(getString(R.string.clear_cache), true);
                        // clearall runs inside this click handler and ends by posting code 100,
                        // which closes this progress dialog and shows the success toast.
                        clearall();
                    }
                }).setNegativeButton(getString(R.string.cancel2), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                }).show();

                break;
            case R.id.self_version_info://版本信息
                Intent version = new Intent(SettingIndex.this, VersionInfoActivity.class);
                startActivity(version);
                break;
            case R.id.self_user_agreement://用户协议
                Intent user_agreement = new Intent(SettingIndex.this, StoreWebActivity.class);
                // The font parameter takes the current language from LanguageUtil. The pay
                // protocol and deposit pages below build their address the same way.
                user_agreement.putExtra("url", "http://www.tosing.example/pkprotocol/userProtocol.html?font=" + LanguageUtil.getLanguage());
                user_agreement.putExtra("title", getString(R.string.user_agreement));
                startActivity(user_agreement);
                break;
            case R.id.self_pay_protocol://充值协议
                Intent pay_protocol = new Intent(SettingIndex.this, StoreWebActivity.class);
                pay_protocol.putExtra("url", "http://www.tosing.example/pkprotocol/payProtocol.html?font=" + LanguageUtil.getLanguage());
                pay_protocol.putExtra("title", getString(R.string.pay_protocol));
                startActivity(pay_protocol);
                break;
            case R.id.self_deposit_instructions://保证金说明
                Intent deposit_instructions = new Intent(SettingIndex.this, StoreWebActivity.class);
                deposit_instructions.putExtra("url", "http://www.tosing.example/pkprotocol/pledgeExplain.html?font=" + LanguageUtil.getLanguage());
                deposit_instructions.putExtra("title", getString(R.string.deposit_instructions));
                startActivity(deposit_instructions);
                break;
            case R.id.self_hlpy_info://帮助中心
                toast("帮助中心");
                break;
            case R.id.bt_login_exit://登录退出
                if (user == null) {
                    // With no user the button reads as login and opens the login screen without
                    // finishing this one.
                    Intent intent = new Intent(this, LoginIndexActivity.class);
                    intent.putExtra("isfirst", 1);
                    startActivity(intent);

                } else {
                    // Logs out by clearing the in-memory user and logged-in flag, the stored user
                    // and the saved phone, password and type, and then resets the push alias. Push
                    // errors are caught so the remaining logout steps still run. The login screen
                    // opens with isfirst set to 1, and this screen is finished.
                    BaseApplication application = (BaseApplication) getApplicationContext();
                    BaseApplication.setUser(null);
                    BaseApplication.setIslogined(false);
                    SharedPrefManager.getInstance().saveUserToLocal(null);
                    try {
                        JPushManager.getInstance().resumeJPush();
                        JPushManager.getInstance().setAlias("001");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    saveMsg("", "", "", "");
                    toast(getString(R.string.exit_login_success));
                    login_exit.setText(R.string.login_denglu);
                    user = null;

                    Intent intent = new Intent(this, LoginIndexActivity.class);
                    intent.putExtra("isfirst", 1);
                    startActivity(intent);
                    finishActivity();
                }


                break;
        }
    }

    /**
     * 请求数据更改个人设置数据
     */
    public void changNetData(int type, int value) {
        // Recorded before sending, so that changPersonSet, run for code 2 after a success, knows
        // which field changed.
        changType = type;
        xfsValue = 0;
        xplValue = "";
        plhfValue = "";
        sdxhValue = "";
        xscValue = "";
        xzfValue = "";
        bzhmdValue = "";
        bjbValue = "";
        xstcValue = "";
        switch (type) {
            case 1://新粉丝
                xfsValue = value;
                break;
            case 2: //点赞
                xplValue = "" + value;
                break;
            case 3: //回复
                plhfValue = "" + value;
                break;
            case 4: //私信
                sdxhValue = "" + value;
                break;
            case 5: //系统消息
                xscValue = "" + value;
                break;
            case 6: //转发
                xzfValue = "" + value;
                break;
            case 7: //黑名单
                bzhmdValue = "" + value;
                break;
            case 8: //键比设置
                bjbValue = "" + value;
                break;
            case 9:
                xstcValue = "" + value;
                break;
            case 10:
                plhf1Value = "" + value;
                break;
            case 11:
                tjdmValue = "" + value;
                break;


        }
        sendPersonSetData();
    }

    //最近一次更改的个人设置类型
    int changType = -1;

    /**
     * Applies the last successful update to the cached PersonSetPK and stores it again. It returns
     * without doing anything while no personal settings are loaded. Only type 1 (new fans) is
     * copied into personset; for any other type the unchanged object is cached again.
     */
    public void changPersonSet() {
        if (personset == null || personset.equals("")) {
            return;
        }
        switch (changType) {
            case 1://新粉丝
                personset.setIsNewFan(xfsValue);

                break;


        }
        if (personset != null && !personset.equals("")) {
            SharedPrefManager.getInstance().cacheApiPersonSet(personset);
        }
    }

    /**
     * 获取个人设置数据
     */
    private void getPersonSetData() {
        String uid = null;
        try {
            uid = this.user.getId();

        } catch (Exception e) {
            e.printStackTrace();
        }
        if (uid == null || uid.equals("")) {
            return;
        }

        // 获取手机设备号
        String deviceid = AppUtil.getdeviceid(this) + "";
        // The device id is joined with an empty string, so a null id is sent as the text "null".
        PersonalNet.api_personSet(this, BaseApplication.getUserId_2(), BaseApplication.getOpenId(), deviceid, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // On a network error the last cached settings are used instead and code 9 is
                // posted. An exception from the cache read skips the post.
                LogUtils.sysout("联网登录出现网络异常错误！");
                closeProgressDialog();
                try {
                    personset = SharedPrefManager.getInstance().getCacheApiPersonSet();
                    handler.sendEmptyMessageDelayed(9, 100);
                } catch (Exception e1) {
                    e1.printStackTrace();
                }

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                closeProgressDialog();
                // string() reads the whole body and can be called only once, so data is reused for
                // both logging and parsing.
                String data = response.body().string();
                LogUtils.sysout("个人设置信息获取返回结果:" + data);
                int code = JsonParserFirst.getRetCode(data);
                // A return code of 0 means success. The settings are parsed from the "data" field,
                // code 9 is posted and the result is cached for the fallback paths. Any other code
                // falls back to the cache, as a network error does.
                if (code == 0) {
                    personset = PersonSetPK.objectFromData(data, "data");
                    LogUtils.sysout("个人设置信息获取:");
                    if (personset != null && !personset.equals("")) {
                        handler.sendEmptyMessageDelayed(9, 100);
                        SharedPrefManager.getInstance().cacheApiPersonSet(personset);
                    }
                } else {
                    try {
                        personset = SharedPrefManager.getInstance().getCacheApiPersonSet();
                        handler.sendEmptyMessageDelayed(9, 100);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Sends the current per-field values to the server. The arguments are positional, so their
     * order has to match the parameters of PersonalNet.api_sendpersonSet. Without a logged-in user
     * it returns early, as getPersonSetData does.
     */
    private void sendPersonSetData() {
        String uid = null;
        try {
            uid = BaseApplication.getUser_2().getId();

        } catch (Exception e) {
            e.printStackTrace();
        }
        if (uid == null || uid.equals("")) {
            return;
        }

        // 获取手机设备号
        String deviceid = AppUtil.getdeviceid(this) + "";
        PersonalNet.api_sendpersonSet(this, BaseApplication.getUserId_2(), BaseApplication.getOpenId(), deviceid, xfsValue + "", xplValue, plhfValue, sdxhValue, xscValue, xzfValue, bzhmdValue, bjbValue, xstcValue, plhf1Value, plhf2Value, plhf3Value, plhf4Value, plhf5Value, ssphoneValue, tjdmValue, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.sysout("联网登录出现网络异常错误！");
                closeProgressDialog();
                // A network failure posts -1, which shows the no-data toast.
                handler.sendEmptyMessageDelayed(-1, 10);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                closeProgressDialog();
                String data = response.body().string();
                LogUtils.sysout("个人设置信息获取返回结果:" + data);
                int code = JsonParserFirst.getRetCode(data);
                // Code 2 is posted one second after a success. A non-zero return code posts
                // nothing, so personset stays unchanged.
                if (code == 0) {
                    handler.sendEmptyMessageDelayed(2, 1000);
                }
            }
        });
    }

    /**
     * 获取黑名单数据
     */
    public void getBlackListData() {
        user = new User();
        user = BaseApplication.getUser_2();
        String uid = "";
        if (user != null) {
            uid = user.getId();
        }
        showProgressDialog("正在请求数据..", true);
        PersonalNet.api_blackList(this, uid, "1", new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.sysout("联网登录出现网络异常错误！");

                handler.sendEmptyMessageDelayed(-1, 1000);
                closeProgressDialog();

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                closeProgressDialog();
                String data = response.body().string();
                LogUtils.sysout("黑名单返回结果:" + data);
                int code = JsonParserFirst.getRetCode(data);
                // Resetting before parsing leaves blacknumb at 0 on a failed or empty response. On
                // success it takes the total from the parsed BlackName.
                blacknumb = 0;
                if (code == 0) {
                    blackname = BlackName.objectFromData(data, "data");
                    if (blackname != null && !blackname.equals("")) {
                        blacknumb = blackname.getTotal();
                        handler.sendEmptyMessageDelayed(10, 100);
                    }
                } else {
                    handler.sendEmptyMessageDelayed(10, 100);
                }
            }
        });
    }

    /**
     * Clears local data in a fixed order. Compose files are reconciled with the database first,
     * and only when it holds at least one row. Then the recorder, cache, image cache and
     * downloaded package directories are emptied, and SharedPrefManager clears its data between
     * the last two. The lyric and compose directories are not emptied wholesale. Code 100 is
     * posted 100 ms later to close the progress dialog and report success.
     */
    public void clearall() {
        mList = mComposeManager.queryAll();
        if (mList.size() > 0) {
            delectTheCompose();
        }
        FileUtil.delAllFile(recorder);
        FileUtil.delAllFile(cacheDir);
        FileUtil.delAllFile(imagloader);
        SharedPrefManager.getInstance().clearAllData();
        FileUtil.delAllFile(apkDir);
        LogUtils.sysout("清除缓存++++");
        handler.sendEmptyMessageDelayed(100, 100);
    }

    /**
     * Per-file flag for delectTheCompose. True means the current file has matched no database row
     * so far and will be deleted. It is set back to true after each kept file so the next file
     * starts fresh.
     */
    boolean iswilldelect = true;

    /**
     * 删除本地合成音频片段，并从合成数据库中删除
     */
    public void delectTheCompose() {
        File file = new File(composeDir);
        File files[] = file.listFiles();
        // listFiles returns null when the directory does not exist or cannot be read. Nothing is
        // scanned then, but the success toast still shows.
        if (files != null) {
            try {
                for (int j = 0; j < files.length; j++) {
                    if (files[j].exists()) {
                        for (LocalCompose mLocalCompose : mList) {
                            if (mLocalCompose.getCompose_delete() != null && mLocalCompose.getCompose_delete().equals("1")) {
                                try {
                                    File mfile = new File(mLocalCompose.getCompose_file());
                                    try {
                                        FileUtil.delectFile(mfile);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                mComposeManager.deleteCompose(mLocalCompose.getCompose_id());
                            }
                            String songUrl = mLocalCompose.getCompose_file();

                            File localFile = new File(songUrl);

                            if (!localFile.exists()) {
                                mComposeManager.deleteCompose(mLocalCompose.getCompose_id());

                            }

                            LogUtils.sysout("1111111 mLocalCompose.getCompose_file() = " + mLocalCompose.getCompose_file());
                            LogUtils.sysout("1111111 files[j].getAbsolutePath() = " + files[j].getAbsolutePath());
                            // Paths are compared as exact strings, so a row must store the same
                            // absolute path that listFiles reports for its file to be kept.
                            if (mLocalCompose.getCompose_file().equals(files[j].getAbsolutePath())) {
                                iswilldelect = false;
                            }

                        }
                        if (iswilldelect) {   //上面循环iswilldelect没有改变为false
                            FileUtil.delectFile(files[j]);
                        } else {  //上面循环iswilldelect被改变了，但是下次将要判断的文件并不是将要被删除的，所以iswilldelect要还原为true
                            iswilldelect = true;
                        }
                    } else {
                        // A listed file that no longer exists, for example one deleted earlier in
                        // this loop, is skipped and the scan goes on to the next file.
                        continue;
                    }
                }
            } catch (Exception e) {
                // An exception anywhere in the scan skips the remaining files, and the toast below
                // still runs.
                e.printStackTrace();
            }
        }
        toast(getString(R.string.delete_work_success_notice));
    }

    /**
     * Overwrites the saved phone, password and type in the "user" preferences; logout passes empty
     * strings. commit writes synchronously, so the values are stored before this method returns.
     */
    private void saveMsg(String phone, String pwd2, String type, String openid) {
        SharedPreferences sp = this.getApplication().getSharedPreferences("user", MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        edit.putString("phone", phone);
        edit.putString("pwd", pwd2);
        edit.putString("type", type);
        edit.commit();
        LogUtils.sysout("保存数据:" + "saveMsg");
    }
}
