/*
 * Runs the home screen: a two-tab pager, a left drawer with account shortcuts, daily sign-in and
 * logout, and a check for a newer APK that can be downloaded and installed. Network callbacks and
 * delayed UI steps report back by posting numbered messages through handler, and handMsg turns
 * them into toasts, dialogs, drawer toggles or installation. The update path runs
 * serviceCheckApp100101, then handCheckResult, then message 4 and showUpAppDialog, then upApp and
 * downloadApk, and finally message 1111 to install. Shared fields such as user, mUpdataByParams,
 * apkUrl and isCloseDrawer carry state between these steps. onResume rebuilds the drawer's login
 * view from BaseApplication each time the screen returns.
 */
package com.talrivik.tosingpk.module.ui.home;

import android.Manifest;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixdetec.bqmmsdk.ui.store.EmojiPackageList;
import com.talrivik.tosingpk.R;
import com.talrivik.tosingpk.common.utils.AppUtil;
import com.talrivik.tosingpk.common.utils.ImageLoader;
import com.talrivik.tosingpk.common.utils.LogUtils;
import com.talrivik.tosingpk.common.utils.MyFileUtil;
import com.talrivik.tosingpk.common.utils.SharedPrefManager;
import com.talrivik.tosingpk.common.utils.dialog.AlertDialog;
import com.talrivik.tosingpk.common.view.CircleImageView;
import com.talrivik.tosingpk.common.view.CommonDialogManager;
import com.talrivik.tosingpk.common.view.CustomDialog;
import com.talrivik.tosingpk.common.view.CustomDialog.CustomDialogHelper;
import com.talrivik.tosingpk.common.view.MiNiProgressBar;
import com.talrivik.tosingpk.module.base.BaseApplication;
import com.talrivik.tosingpk.module.engine.JsonParserFirst;
import com.talrivik.tosingpk.module.engine.LoginedDialog;
import com.talrivik.tosingpk.module.engine.NetInterfaceEngine;
import com.talrivik.tosingpk.module.entry.UpdataByParams;
import com.talrivik.tosingpk.module.entry.User;
import com.talrivik.tosingpk.module.jpush.JPushManager;
import com.talrivik.tosingpk.module.ui.base.BaseActivity;
import com.talrivik.tosingpk.module.ui.base.PersonalWorkAdapter;
import com.talrivik.tosingpk.module.ui.home.fragment.Fragmentmypk;
import com.talrivik.tosingpk.module.ui.home.fragment.Fragmentpksinger;
import com.talrivik.tosingpk.module.ui.localmusic.LocalMusicIndexActivity;
import com.talrivik.tosingpk.module.ui.loginauth.LoginIndexActivity;
import com.talrivik.tosingpk.module.ui.personal.PersonalActivity;
import com.talrivik.tosingpk.module.ui.personal.PersonalInfoEdot;
import com.talrivik.tosingpk.module.ui.personal.PersonalMessageActivity;
import com.talrivik.tosingpk.module.ui.personal.account.MyAccountActivity;
import com.talrivik.tosingpk.module.ui.personal.account.MyFlowerActivity;
import com.talrivik.tosingpk.module.ui.personal.net.PersonalNet;
import com.talrivik.tosingpk.module.ui.personal.setting.SettingIndex;
import com.talrivik.tosingpk.module.ui.recordmusic.MyAccompanyActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * Click listener for most drawer and toolbar views; the left toolbar icon uses its own anonymous
 * listener.
 */
public class HomeActivity extends BaseActivity implements View.OnClickListener {

    //更新下载的进度弹窗
    private CustomDialog dialogupapp;
    //百分比
    private int prograss = 0;
    /**
     * Byte count reported by the download response, used as the divisor for prograss; it stays at
     * or below zero when the server sends no length.
     */
    private int allSize = 0;
    //下载文件的路径
    private final String appDir = MyFileUtil.DIR_APK.toString() + File.separator + "gewang" + ".apk";
    //应用的存储路径
    private File temp;

    //检查更新
    private int version = 1;
    /**
     * Last parsed update response; showUpAppDialog reads its description and app path, so it must
     * be set before message 4 is handled.
     */
    private UpdataByParams mUpdataByParams;

    private int balance;
    private String continueDay;

    /**
     * Handles the codes posted by the network callbacks and delayed calls in this class, so UI
     * work happens on the handler's thread rather than in OkHttp callbacks.
     */
    @Override
    public void handMsg(Message msg) {
        switch (msg.what) {
            case -1:
                toast(getString(R.string.get_no_data));
                break;
            //接口返回的提示信息
            case 1:
                // Shows the text stored in responsemsg by the sign-in callback just before it
                // posts this code.
                toast(responsemsg);
                break;
            //下载失败
            case -5:
                if (dialogupapp != null) {
                    dialogupapp.dismiss();
                }
                toast(getString(R.string.get_no_data));
                break;
            //版本更新检查
            case 4:
                showUpAppDialog();
                // Today's date is cached only after a dialog has actually been shown, so a day
                // with no newer version leaves the old date in place and the check runs again on
                // the next onCreate.
                SharedPrefManager.getInstance().cacheApiupapp(nowDate);
                break;

            case 44:
                //签到成功的处理
                toast(getString(R.string.sign_success));
                // Refreshes the drawer so the sign-in icon switches to the done image, since
                // signFixed already set isSign to "1".
                initdata();
                break;

            case 234:
                //提示登录
                LoginedDialog.loginedOpen(HomeActivity.this);
                break;

            case 1001:
                // 打开左侧弹窗
                showDrawerLayout();
                break;
            //下载完成，安装apk
            case 1111:
                if (dialogupapp != null) {
                    dialogupapp.dismiss();
                }
                // The download callback posts this once the file length is reached, or after the
                // stream ends when the length is unknown, so the file at appDir should be fully
                // written here.
                AppUtil.install(HomeActivity.this, appDir);
                break;

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Intent mIntent = getIntent();
        // Loads the user before the views are built; loginedIs in onResume reloads it later
        // anyway.
        user = BaseApplication.getUser_2();
        creatDir();
        initView();
        initEvents();
        // Views and listeners must exist before setFragments uses viewPager and tab, and before
        // openShow may post the drawer-open message.
        setFragments();
        //获取以前的存储日期
        String appupdatadate = SharedPrefManager.getInstance().getCacheApiupapp();
        SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyyMMdd");
        // yyyyMMdd gives one string per calendar day, so a plain string compare with the cached
        // value decides whether today's check already happened.
        nowDate = sDateFormat.format(new Date());
        // The cached value is compared with equals, so getCacheApiupapp must return a non-null
        // string here.
        if (!appupdatadate.equals(nowDate)) {
            //一天检测一次
            serviceCheckApp100101(true);
        }

        // Handles the launch intent; later intents to a running instance arrive through
        // onNewIntent instead.
        openShow(mIntent);
    }

    /**
     * On Android 6.0 and later the directories are only created after permission is granted,
     * through permissionSuccess with request code 2; earlier versions create them at once.
     */
    private void creatDir() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            LogUtils.sysout("------------------------------------requestPermission");
            String[] permissions = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
            requestPermission(permissions, 2);
        } else {
            makeDirs();
        }

    }


    /**
     * Creates every working directory the app uses under MyFileUtil's root; nested names such as
     * "cache/MP3" come after their parent "cache".
     */
    private void makeDirs() {
        //创建歌词目录
        MyFileUtil.getDir("lyric");
        //创建图片的目录
        MyFileUtil.getDir("image");
        //创建文件的缓存目录
        MyFileUtil.getDir("cache");
        //安装包路径
        MyFileUtil.getDir("apk");

        //创建文件的目录
        MyFileUtil.getDir("mp3");
        //创建文件的目录
        MyFileUtil.getDir("video");

        MyFileUtil.getDir("accompany");
        MyFileUtil.getDir("krc");


        MyFileUtil.getDir("work");
        MyFileUtil.getDir("cache/MP3");
        MyFileUtil.getDir("cache/MP4");

        // 合成文件文件
        MyFileUtil.getDir("compose");

        // 裁剪缓存文件夹
        MyFileUtil.getDir("diycrop");

        // 转码缓存文件夹
        MyFileUtil.getDir("diymv");

        // gif图片缓存文件夹
        MyFileUtil.getDir("gifbitmap");

        // gif缓存文件
        MyFileUtil.getDir("gifcache");
        // 录音缓存文件
        MyFileUtil.getDir("recorder");

        MyFileUtil.getDir(".muxerDecode");

    }

    @Override
    public void permissionSuccess(int request_code_permission) {
        super.permissionSuccess(request_code_permission);
        // Request code 2 matches the one used in creatDir, so only the startup storage request
        // creates the directories here.
        if (request_code_permission == 2) {
            makeDirs();
        }

    }

    /**
     * 意图的处理
     *
     * @param mIntent
     */
    public void openShow(Intent mIntent) {
        // The extra is stored in the isleft field; a missing extra leaves it null and the drawer
        // stays closed.
        isleft = mIntent.getStringExtra("isleft");
        if (isleft != null && isleft.equals("1")) {
            //  等待布局绘制完成需要点时间
            handler.sendEmptyMessageDelayed(1001, 200);
        }
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Lets an already running home screen open its drawer when a new intent carries isleft
        // "1".
        openShow(intent);
    }


    //左侧Layout
    DrawerLayout drawer;
    //打开左侧
    ImageView home_left;
    //打开右侧
    ImageView home_right;


    //展开抽屉的控件
    private RelativeLayout right;


    //标题栏的分类
    private TabLayout tab;

    /**
     * Pages hold the two fragments built in setFragments; tab is bound to it so the tab titles
     * follow the adapter.
     */
    private ViewPager viewPager;


    //个人主页
    LinearLayout personal_home_page;
    //个人账户
    LinearLayout personal_individual_account;
    //个人信息
    LinearLayout personal_individual_info;
    //表情商店
    LinearLayout personal_expression_store;
    //申请达人
    LinearLayout personal_apply_teana;
    //我的鲜花
    LinearLayout personal_flower;
    //签到
    private ImageView personal_singer;

    //我的伴奏
    private TextView my_accompany;
    //本地作品
    private TextView local_work;
    //我的消息
    private TextView my_message;
    //设置
    private TextView personal_setting;

    //未登录显示
    private ImageView login_nex;
    //已会登录显示
    //头像
    private CircleImageView personal_head_icom;
    //名字
    private TextView personal_nick;
    //等级
    private TextView personal_grade_number;
    //标签图标
    private ImageView level_tag_image;
    //标签名称
    private TextView level_tag;

    // 您的ID:88888888
    private TextView personal_id_text;

    //复制文案
    private TextView personal_id_copy;

    //登录与非登录切换
    private RelativeLayout no_login;

    //退出
    private TextView my_unlogin;
    //去登录
    private Button lgoin_to;
    //修改资料的Head布局
    private RelativeLayout personal_info_edit;

    private ImageView share_treasure;


    private String uid;

    /**
     * Cached copy of BaseApplication.getUser_2(); loginedIs, the sign-in click and several drawer
     * clicks refresh it, and logout sets it to null.
     */
    private User user;


    //抽屉是否展开
    private boolean isDrawer = false;
    //arraylist  分类
    List<String> list = new ArrayList<>();

    /**
     * Must stay in the same order as list, because the adapter pairs fragment and title by
     * position.
     */
    List<Fragment> fragments = new ArrayList<>();

    Fragmentpksinger mFragmentpksinger;
    Fragmentmypk mFragmentmypk;

    /**
     * Set by each onClick case that leaves the screen; cases that don't assign it reuse the value
     * left by the previous click, and it decides whether the drawer closes after the switch.
     */
    boolean isCloseDrawer = false;

    //接口返回参数
    String responsemsg = null;
    PersonalWorkAdapter workAdapter;


    //是不是打开左侧的弹窗   0关闭 1打开
    String isleft = "0";

    //记录时间点。
    private long firstTime = 0;


    /**
     * Looks up every view by id; initEvents, loginedIs and setFragments dereference these fields,
     * so this must run first.
     */
    public void initView() {
        home_left = (ImageView) findViewById(R.id.toolbar_left);
        home_right = (ImageView) findViewById(R.id.toolbar_right);
        drawer = (DrawerLayout) findViewById(R.id.drawer_layout);

        right = (RelativeLayout) findViewById(R.id.right);
        share_treasure = (ImageView) findViewById(R.id.iv_home_share_treasure);


        //分类
        tab = (TabLayout) findViewById(R.id.personal_activity_tl);
        viewPager = (ViewPager) findViewById(R.id.fragment_choose_vp);
        //个人主页
        personal_home_page = (LinearLayout) findViewById(R.id.self_home_page);
        //个人账户
        personal_individual_account = (LinearLayout) findViewById(R.id.self_individual_account);
        //个人信息
        personal_individual_info = (LinearLayout) findViewById(R.id.self_individual_info);
        //表情商店
        personal_expression_store = (LinearLayout) findViewById(R.id.self_expression_store);
        //申请达人
        personal_apply_teana = (LinearLayout) findViewById(R.id.self_apply_teana);
        //我的鲜花
        personal_flower = (LinearLayout) findViewById(R.id.self_flower);
        //签到
        personal_singer = (ImageView) findViewById(R.id.iv_personal_singer);
        // 我的伴奏
        my_accompany = (TextView) findViewById(R.id.tv_my_accompany);
        //本地作品
        local_work = (TextView) findViewById(R.id.tv_local_work);
        //我的消息
        my_message = (TextView) findViewById(R.id.tv_my_message);

        //设置
        personal_setting = (TextView) findViewById(R.id.tv_setting);

        //退出登录
        my_unlogin = (TextView) findViewById(R.id.tv_unlogin);

        //未登录显示
        login_nex = (ImageView) findViewById(R.id.had_login_nex);
        //头像
        personal_head_icom = (CircleImageView) findViewById(R.id.self_head_icom);
        //用户昵称
        personal_nick = (TextView) findViewById(R.id.self_nick);
        //等级
        personal_grade_number = (TextView) findViewById(R.id.self_grade_number);
        //标签的图标
        level_tag_image = (ImageView) findViewById(R.id.im_level_tag_image);

        //    标签名称
        level_tag = (TextView) findViewById(R.id.tv_level_tag);

        //id
        personal_id_text = (TextView) findViewById(R.id.self_id_textt);

        //复制id
        personal_id_copy = (TextView) findViewById(R.id.tv_id_copy);

        //未登录
        no_login = (RelativeLayout) findViewById(R.id.rl_no_login);
        no_login = (RelativeLayout) findViewById(R.id.rl_no_login);

        //开始登录
        lgoin_to = (Button) findViewById(R.id.bt_lgoin_to);

        //编辑个人信息
        personal_info_edit = (RelativeLayout) findViewById(R.id.sef_info_edit);


    }

    /**
     * Attaches listeners; every view except home_left routes into onClick, which switches on the
     * view id.
     */
    public void initEvents() {
        //Head点击事件
        home_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //实现抽屉的开合
                showDrawerLayout();
            }
        });
        // 首页右侧社区的点击事件
        home_right.setOnClickListener(this);
        share_treasure.setOnClickListener(this);
        //个人主页
        personal_home_page.setOnClickListener(this);
        //个人账户
        personal_individual_account.setOnClickListener(this);
        //个人信息
        personal_individual_info.setOnClickListener(this);
        //表情商店
        personal_expression_store.setOnClickListener(this);
        //申请达人
        personal_apply_teana.setOnClickListener(this);
        //我的鲜花
        personal_flower.setOnClickListener(this);
        // 用户头像
        personal_head_icom.setOnClickListener(this);
        //我的伴奏
        my_accompany.setOnClickListener(this);
        //本地作品
        local_work.setOnClickListener(this);
        //自己的消息
        my_message.setOnClickListener(this);
        //设置
        personal_setting.setOnClickListener(this);
        //退出登录
        my_unlogin.setOnClickListener(this);
        //复制pk号
        personal_id_copy.setOnClickListener(this);

        //签到
        personal_singer.setOnClickListener(this);
        lgoin_to.setOnClickListener(this);


    }

    /**
     * Builds two pages with matching titles and reuses fragment instances that already exist, so
     * calling it again does not create duplicate fragments.
     */
    public void setFragments() {

        list.clear();
        list.add(getString(R.string.app_name));
        list.add(getString(R.string.my_pk_title));


        if (mFragmentpksinger == null) {
            mFragmentpksinger = new Fragmentpksinger();
        }
        if (mFragmentmypk == null) {
            mFragmentmypk = new Fragmentmypk();
        }
        fragments.clear();
        fragments.add(mFragmentpksinger);

        fragments.add(mFragmentmypk);
        // The adapter gets the same list objects that were just cleared and refilled, so the title
        // at index 0 belongs to mFragmentpksinger and index 1 to mFragmentmypk.
        workAdapter = new PersonalWorkAdapter(getSupportFragmentManager(), fragments, list);
        viewPager.setAdapter(workAdapter);
        workAdapter.notifyDataSetChanged();
        // Binding after setAdapter lets the TabLayout build one tab per adapter page with the
        // adapter's titles.
        tab.setupWithViewPager(viewPager);

    }

    public void initdata() {
        loginedIs();
    }

    @Override
    protected void onResume() {
        super.onResume();
        //检查部分
        initdata();
    }

    /**
     * Opens the target screen or runs the action for the clicked view, then closes the drawer if
     * isCloseDrawer ended up true.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_id_copy:
                isCloseDrawer = false;
                ClipboardManager copy = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                // The user id is joined to an empty string so the clipboard always receives text;
                // this case assumes user is not null.
                copy.setText("" + user.getUserId()); // 将内容放入粘贴管理器,在别的地方长按选择"粘贴"即可
                toast(getString(R.string.copy_id_success));
                break;

            case R.id.bt_lgoin_to:
                //点击去登录
                Intent intent = new Intent(this, LoginIndexActivity.class);
                intent.putExtra("isfirst", 1);
                startActivity(intent);
                break;

            case R.id.iv_personal_singer:

                isCloseDrawer = false;
                //每日签到
                if (user != null && user.getIsSign() != null && user.getIsSign().equals("1")) {
                    toast(getString(R.string.is_sign));
                } else {
                    signFixed();
                }
                break;

            case R.id.iv_home_share_treasure:
                toast("共享K歌宝");
                break;

            case R.id.tv_my_accompany:
                isCloseDrawer = true;
                try {

                    // Writing to storage is checked here because the accompaniment screen needs
                    // it; a denial sends a request with code 1, and onRequestPermissionsResult
                    // opens the screen if both permissions are granted.
                    int permission = ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    if (permission != PackageManager.PERMISSION_GRANTED) {
                        // 没有写的权限，去申请写的权限，会弹出对话框
                        ActivityCompat.requestPermissions(this, PERMISSIONS_STORAGE, REQUEST_EXTERNAL_STORAGE);
                    } else {
                        Intent intents = new Intent(this, MyAccompanyActivity.class);
                        startActivity(intents);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.tv_local_work:

                isCloseDrawer = true;
                //本地作品
                Intent workintent = new Intent(this, LocalMusicIndexActivity.class);
                startActivity(workintent);
                break;
            case R.id.tv_my_message:
                isCloseDrawer = true;
                //邮件消息
                user = BaseApplication.getUser_2();
                if (user == null || user.equals("")) {
                    //如果是没登录状态需要登录后
                    LoginedDialog.loginedcheck(this);
                    return;
                }
                Intent messageintent = new Intent(this, PersonalMessageActivity.class);
                startActivity(messageintent);
                break;

            //个人账户
            case R.id.self_individual_account:
                Intent accountIntent = new Intent(this, MyAccountActivity.class);
                startActivity(accountIntent);
                break;
            //个人信息
            case R.id.self_individual_info:
                isCloseDrawer = true;
                Intent personalInfointent = new Intent(this, PersonalInfoEdot.class);
                startActivity(personalInfointent);
                break;

            //个人主页
            case R.id.self_home_page:
                isCloseDrawer = true;
                user = BaseApplication.getUser_2();
                if (user == null || user.equals("")) {
                    //如果是没登录状态需要登录后
                    LoginedDialog.loginedcheck(this);
                    return;
                }
                Intent personInfointent = new Intent(this, PersonalActivity.class);
                startActivity(personInfointent);
                break;

            case R.id.self_apply_teana:
                isCloseDrawer = true;
                user = BaseApplication.getUser_2();
                if (user == null || user.equals("")) {
                    //如果是没登录 状态下需要登录后
                    LoginedDialog.loginedcheck(this);
                    return;
                }
                break;

            //我的鲜花
            case R.id.self_flower:
                isCloseDrawer = true;
                Intent flowerintent = new Intent(this, MyFlowerActivity.class);
                startActivity(flowerintent);
                break;
            //表情商店
            case R.id.self_expression_store:
                intentBQMM();
                break;

            case R.id.tv_setting:
                //设置
                isCloseDrawer = true;
                Intent settingindex = new Intent(this, SettingIndex.class);
                startActivity(settingindex);
                break;
            // Logout clears the user from BaseApplication and SharedPrefManager, resets the login
            // flag, restores push with a fixed alias, blanks the saved credentials and opens the
            // login screen with isfirst 1.
            case R.id.tv_unlogin:
                isCloseDrawer = true;

                // With no user there is nothing to clear, so it only opens the login screen and
                // returns.
                if (user == null) {
                    Intent nologint = new Intent(this, LoginIndexActivity.class);
                    nologint.putExtra("isfirst", 1);
                    startActivity(nologint);
                    return;
                }


                //账号退出
                BaseApplication applicationContext = (BaseApplication) getApplicationContext();
                BaseApplication.setUser(null);
                //设置登录状态false
                BaseApplication.setIslogined(false);
                //清除SharedPreferences中的user
                SharedPrefManager.getInstance().saveUserToLocal(null);
                //恢复JPush的推送服务
                try {
                    // Push errors are caught so a push failure cannot stop the rest of the logout.
                    JPushManager.getInstance().resumeJPush();
                    //设置极光别名
                    JPushManager.getInstance().setAlias("001");

                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Overwrites the stored phone, password and type with empty strings so they are no
                // longer kept after logout.
                saveMsg("", "", "", "");
                toast(getString(R.string.exit_login_success));
                user = null;
                Intent nologint = new Intent(this, LoginIndexActivity.class);
                nologint.putExtra("isfirst", 1);
                startActivity(nologint);
                //跳转到登录

                break;

            case R.id.toolbar_right:
                isCloseDrawer = true;
                Intent communityIntent = new Intent(this, CommunityActivity.class);
                startActivity(communityIntent);
                break;


        }

        // Runs after the switch, so it is skipped by cases that returned early, such as the login
        // prompts and the no-user logout branch.
        if (isCloseDrawer) {
            try {
                drawer.closeDrawer(Gravity.START);
                isDrawer = false;
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }


    //返回时先关闭抽屉
    @Override
    public void onBackPressed() {
        // Looks up the drawer again instead of using the field; both refer to the same layout id.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(Gravity.START)) {
            drawer.closeDrawer(Gravity.START);
        } else {
            super.onBackPressed();
        }
    }


    /**
     * 加载登录状态判断
     */
    public void loginedIs() {

        // First block sets which layout shows: logged-in shows the edit header and enables the
        // avatar; logged-out shows the login block, resets the avatar to the default image and
        // disables it.
        if (BaseApplication.islogined()) {
            no_login.setVisibility(View.GONE);
            personal_info_edit.setVisibility(View.VISIBLE);
            login_nex.setVisibility(View.GONE);
            personal_head_icom.setEnabled(true);
            //判断签到状态
            user = BaseApplication.getUser_2();
            // The sign-in icon reflects isSign, which signFixed sets to "1" after a successful
            // request.
            if (user != null && user.getIsSign() != null && user.getIsSign().equals("1")) {
                personal_singer.setImageResource(R.mipmap.personal_signin_done);
            } else {
                personal_singer.setImageResource(R.mipmap.personal_signin_no);
            }
        } else {
            no_login.setVisibility(View.VISIBLE);
            personal_info_edit.setVisibility(View.GONE);
            login_nex.setVisibility(View.GONE);
            personal_head_icom.setImageResource(R.drawable.default_icon);
            personal_head_icom.setEnabled(false);
        }

        // Fills the header only when logged in; this relies on user, loaded just above from
        // getUser_2, being non-null whenever islogined is true.
        if (BaseApplication.islogined()) {

            personal_nick.setText(BaseApplication.getUser_2().getUserName());

            //您的ID:88888888

            String num = getResources().getString(R.string.quchang_num);

            // The label resource is prefixed to the raw user id.
            personal_id_text.setText(num + user.getUserId());


            //等级标签

            level_tag.setText(user.getLevelName());

            // Loads the level badge from its URL, with the first level image as placeholder.
            ImageLoader.getImageViewLoad(level_tag_image, user.getImgLevel(), R.mipmap.qc_level_tag01);

            personal_grade_number.setText("Lv." + BaseApplication.getUser_2().getUserLevel());
            //头像
            ImageLoader.getImageViewLoad(personal_head_icom, BaseApplication.getUser_2().getImgHead(), R.drawable.default_icon);
        } else {
            return;
        }

    }


    //抽屉的开合

    private void showDrawerLayout() {

        // Toggles the drawer from its real state and keeps isDrawer in step with it.
        if (!drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.openDrawer(Gravity.START);

            isDrawer = true;
        } else {
            drawer.closeDrawer(Gravity.START);
            isDrawer = false;

        }


    }


    /**
     * 检测双击退出的处理
     *
     * @return
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back press order: close an open drawer, else return a landscape screen to portrait, else
        // require a second press within 2000 ms to exit.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {

            if (drawer.isDrawerOpen(Gravity.START)) {
                drawer.closeDrawer(Gravity.START);
                isDrawer = false;
                return true;
            }
            if (HomeActivity.this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                HomeActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                return false;
            }
            // Example: a press at time T shows the notice and stores T; a second press before
            // T+2000 ms closes all activities and ends the process, while one at T+2500 ms shows
            // the notice again and stores the new time.
            if (System.currentTimeMillis() - firstTime > 2000) {
                toast(getString(R.string.exit_notice));
                firstTime = System.currentTimeMillis();


            } else {
                //把N个activity 都关闭掉
                finishAllActivity();

                // Ends the process after finishing the activities, so nothing in this app keeps
                // running in the background.
                System.exit(0);
            }
        }
        return false;
    }


    /**
     * 修改TabLayout底部长度
     *
     * @param tabs
     * @param leftDip
     * @param rightDip
     */
    public void setIndicator(TabLayout tabs, int leftDip, int rightDip) {
        //先获取到tablayout的类
        Class<?> tabLayout = tabs.getClass();
        Field tabStrip = null;
        try {
            //首先通过反射拿到 TabStrip tabStrip = null;
            tabStrip = tabLayout.getDeclaredField("mTabStrip");
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }

        // If getDeclaredField threw, tabStrip is still null here and this call throws.
        tabStrip.setAccessible(true);
        LinearLayout llTab = null;
        try {
            // 然后通过反射拿到 指示器LinearLayout

            llTab = (LinearLayout) tabStrip.get(tabs);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        // Converts dip to pixels with the system display metrics; for example, 10 dip at density
        // 2.0 gives 20 px.
        int left = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, leftDip,
                Resources.getSystem().getDisplayMetrics());
        int right = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, rightDip,
                Resources.getSystem().getDisplayMetrics());

        for (int i = 0; i < llTab.getChildCount(); i++) {
            View child = llTab.getChildAt(i);
            child.setPadding(0, 0, 0, 0);
            // Width 0 with weight 1 spreads all tabs evenly, and the margins then set the gap at
            // each side of every tab.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.
                    MATCH_PARENT, 1);
            params.leftMargin = left;
            params.rightMargin = right;
            child.setLayoutParams(params);
            child.invalidate();
        }
    }

    //表情商店
    private void intentBQMM() {
        Intent it = new Intent(this, EmojiPackageList.class);
        startActivity(it);

    }

    /**
     * 保存数据--SharedPreferences
     * 保存用户名（手机），密码（手机），类型（手机），
     */
    private void saveMsg(String phone, String pwd, String type, String openid) {
        // 打开（获取）一个sharedpreference文件
        SharedPreferences sp = getApplication().getSharedPreferences("user", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        edit.putString("phone", phone);
        edit.putString("pwd", pwd);
        edit.putString("type", type);

        // commit writes synchronously, so the values are saved before the toast and screen change
        // that follow a logout.
        edit.commit();
        LogUtils.sysout("保存数据:saveMsg");

    }


    /**
     * 签到
     */
    public void signFixed() {
        // Only called from the drawer click after the sign-in check, so it assumes getUser_2 is
        // non-null; a null user id skips the request.
        uid = BaseApplication.getUser_2().getUserId();

        if (uid != null) {
            String deviceid = "" + AppUtil.getdeviceid(this);
            // The callback runs on an OkHttp thread, so each outcome is passed to the UI through a
            // handler message instead of touching views.
            PersonalNet.api_Sign_fixed(uid, BaseApplication.getOpenId(), deviceid, new Callback() {

                @Override
                public void onFailure(Call call, IOException e) {
                    LogUtils.sysout("联网登录出现网络异常错误！");
                    //发送接口调用失败的 消息
                    handler.sendEmptyMessage(-2);
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    String data = response.body().string();
                    LogUtils.sysout("签到返回结果:" + data);
                    // A return code of 0 means signed in; 2 or 3 ask for login again; anything
                    // else shows the server's message.
                    int code = JsonParserFirst.getRetCode(data);
                    if (code == 0) {

                        try {
                            int flowerQuantity = JsonParserFirst.getRetDataByKey(data, "flowerQuantity");
                            // A reward of 0 is treated as no change, so the cached flower count is
                            // only overwritten with a non-zero value.
                            if (flowerQuantity != 0) {
                                if (BaseApplication.getUser_2() != null) {
                                    BaseApplication.getUser_2().setFlowerQuantity(flowerQuantity);
                                }

                            }
                            //标记为已签到
                            BaseApplication.getUser_2().setIsSign("1");


                            // Message 44 shows the success toast and calls initdata, which redraws
                            // the sign-in icon from the isSign value set just above.
                            handler.sendEmptyMessage(44);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    } else if (code == 2 || code == 3) {
                        //登录失效，提示登录
                        handler.sendEmptyMessageDelayed(234, 100);

                    } else {
                        responsemsg = JsonParserFirst.getRetMsg(data);
                        handler.sendEmptyMessageDelayed(1, 100);

                    }


                }
            });
        }


    }

    // ----------------------------------------------
    // -----------------手机文件读写权限申请----------
    // ----------------------------------------------
    private static final int REQUEST_EXTERNAL_STORAGE = 1;
    /**
     * Same two storage permissions as creatDir, but requested under code 1 so
     * onRequestPermissionsResult can tell the accompaniment click apart from the startup request.
     */
    private static String[] PERMISSIONS_STORAGE = {
            //允许应用程序读取共享存储的内容。
            "android.permission.READ_EXTERNAL_STORAGE",
            //允许应用程序将信息写入共享存储中。写权限包含读取权限。
            "android.permission.WRITE_EXTERNAL_STORAGE"};

    /**
     * 权限管理的回调
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only code 1 is handled here; other codes go to BaseActivity, which for code 2 leads to
        // permissionSuccess and makeDirs.
        switch (requestCode) {
            case REQUEST_EXTERNAL_STORAGE:
                // 如果允许权限，打开我的伴奏
                if (grantResults.length == 2 && grantResults[0] == PackageManager.PERMISSION_GRANTED
                        && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    Intent intent = new Intent(HomeActivity.this, MyAccompanyActivity.class);
                    startActivity(intent);
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }


    /**
     * 检查app更改
     *
     * @isToast 更新时是否提示信息
     */
    private void serviceCheckApp100101(boolean isToast) {
        // Sends the installed versionCode with the user, openid and device id; isToast is not read
        // anywhere in the method.
        version = AppUtil.getPackageInfo(this).versionCode;
        //版本编号
        String deviceid = "" + AppUtil.getdeviceid(this);

        PersonalNet.api_CheckAppUp(this, BaseApplication.getUserId_2(), BaseApplication.getOpenId(), deviceid, "" + version, "", new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                String data = response.body().string();
                LogUtils.sysout("版本更新返回结果:" + data);
                int code = JsonParserFirst.getRetCode(data);
                // Only a zero return code is parsed; failures and other codes are logged and
                // ignored.
                if (code == 0) {
                    mUpdataByParams = UpdataByParams.objectFromData(data, "data");


                    //检查下版本是否一致


                    if (mUpdataByParams != null && !mUpdataByParams.equals("") && mUpdataByParams.getVersionNo() != null
                            && !mUpdataByParams.getVersionNo().equals(version)) {
                        // Starts at the local version so a server number that fails to parse
                        // leaves it equal and shows no dialog; for example, local 12 and server
                        // "13" gives 13 > 12 and the dialog is posted.
                        int severversion = version;
                        try {
                            severversion = Integer.parseInt(mUpdataByParams.getVersionNo());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (severversion > version) {
                            handCheckResult(mUpdataByParams.getAppPath());
                        }
                    }
                } else {
                    LogUtils.sysout("没有更新！");
                }

            }
        });

    }


    /**
     * The url argument is not used; showUpAppDialog reads the path again from mUpdataByParams, and
     * the 100 ms delayed message moves the dialog onto the UI thread.
     */
    private void handCheckResult(String url) {
        try {

            handler.sendEmptyMessageDelayed(4, 100);


        } catch (Exception e) {
            LogUtils.sysout("版本解析返回的json数据出现异常");
            e.printStackTrace();
        }

    }

    //存储最近的日期
    private String nowDate = "";

    /**
     * 显示版本更新
     */
    private void showUpAppDialog() {
        //这里的描述是更新日志
        String meg = mUpdataByParams.getDescription();
        // Uses a fixed prompt when the server gives no description.
        if (meg == null || meg.equals("")) {
            meg = "您需要更新app";
        }
        String url = "";
        try {
            url = mUpdataByParams.getAppPath();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // With no app path, a fallback apkUrl is stored and a dialog is shown whose buttons have
        // empty handlers, so no download starts from it.
        if (url == null || url.equals("")) {
            apkUrl = "http://apps.example/beta";

            new AlertDialog(this).builder().setTitle(getString(R.string.up_app)).setMsg(meg)
                    .setPositiveButton(getString(R.string.up_now), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    }).setNegativeButton(getString(R.string.up_next), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            }).show();
            return;
        }
        // apkUrl must be set before upApp, because downloadApk reads it when it starts the
        // request.
        apkUrl = url;
        new AlertDialog(this).builder().setTitle(getString(R.string.up_app)).setMsg(meg)
                .setPositiveButton(getString(R.string.up_now), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        upApp();
                    }
                }).setNegativeButton(getString(R.string.up_next), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        }).show();
    }
    //版本下载地址

    private String apkUrl;

    /**
     * Shows the progress dialog first so pg exists, then starts the download off the UI thread;
     * onPostExecute only logs, and completion is reported by message 1111 instead.
     */
    private void upApp() {

        showDownPrograss();

        new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... voids) {

                downloadApk(appDir);
                return null;

            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                LogUtils.sysout("DDDDDDDDDDDDDDDDDDD");
            }
        }.execute();


    }


    /**
     * 展示下载的进度
     */
    //显示的进度
    private MiNiProgressBar pg;

    /**
     * Builds a dialog that can't be cancelled, so the user waits until message 1111 or -5
     * dismisses it.
     */
    private void showDownPrograss() {
        dialogupapp = CommonDialogManager.getInstance().createDialog(this, R.layout.down_file_dialog);
        dialogupapp.setCdHelper(new CustomDialogHelper() {

            @Override
            public void showDialog(CustomDialog dialog) {
                TextView tv = (TextView) dialog.findViewById(R.id.tv_downfile_dialog_desc);

                tv.setText("正在为您下载最新版应用，请稍候..");

                pg = (MiNiProgressBar) dialog.findViewById(R.id.mpg_donwnload_show);


            }
        });
        dialogupapp.setCancelable(false);
        dialogupapp.show();
    }


    /**
     * 下載
     *
     * @param downloadApk
     */
    private void downloadApk(String downloadApk) {

        //原框架的封装下载
        temp = new File(downloadApk);
        NetInterfaceEngine.startDownloadClick(apkUrl, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.sysout("+++++++++++++++下载失败！");
                e.printStackTrace();
                handler.sendEmptyMessage(-5);
            }

            @Override
            public void onResponse(Call call, Response response) {
                InputStream is = null;
                byte[] buf = new byte[10240];
                int len = 0;
                FileOutputStream fos = null;
                try {
                    if (response != null && response.isSuccessful()) {
                        // contentLength is -1 when the server sends no length, which skips the
                        // progress update and leaves completion to the check after the loop.
                        allSize = (int) response.body().contentLength();
                        //下载部分，长度已经确定
                        is = response.body().byteStream();
                        fos = new FileOutputStream(temp);
                        int completeSize = 0;
                        // Reads in 10240-byte chunks until read returns -1 at end of stream.
                        while ((len = is.read(buf)) > 0) {
                            fos.write(buf, 0, len);
                            completeSize += len;
                            if (allSize > 0) {
                                // Percentage from bytes so far; for example, 5120000 of 10240000
                                // bytes gives 0.5 * 100 = 50.
                                prograss = (int) (((float) completeSize / allSize) * 100);
                                pg.setProgress(prograss);
                            }
                            // Posts install as soon as the written bytes reach the declared
                            // length.
                            if (allSize > 0 && completeSize >= allSize) {
                                handler.sendEmptyMessage(1111);
                            }

                        }
                        // With an unknown length, install is posted only after the stream is fully
                        // drained.
                        if (allSize <= 0) {
                            handler.sendEmptyMessage(1111);
                        }
                    } else {
                        handler.sendEmptyMessage(-5);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any read or write error dismisses the progress dialog and shows the failure
                    // toast through message -5.
                    handler.sendEmptyMessageDelayed(-5, 0);
                } finally {
                    // Closes both streams whatever the outcome; an error closing one is caught and
                    // printed.
                    try {
                        if (fos != null) {
                            fos.close();
                        }
                        if (is != null) {
                            is.close();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });

    }
}
