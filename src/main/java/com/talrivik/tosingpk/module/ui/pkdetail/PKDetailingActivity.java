/*
 * Shows the details of one PK activity, identified by the "pkid" intent extra, and lets the user
 * share it, search it, view its rules, or enter it. onCreate binds the views, sizes the cover and
 * wires the listeners. It then starts the detail request and puts the two work-list fragments into
 * a ViewPager driven by a TabLayout. The okhttp callbacks run off the UI thread: they store the
 * parsed PKDetailHome in mPKDetailHome and post codes to handler, and handMsg turns those codes
 * into UI work such as initData. Entering requires an activity phone on the user: with one,
 * storage permissions are asked and CurrenPeriodActivity opens; without one, a dialog collects the
 * phone and sendActiviyPhone submits it.
 */
package com.talrivik.tosingpk.module.ui.pkdetail;

import android.Manifest;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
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
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talrivik.tosingpk.R;
import com.talrivik.tosingpk.common.utils.AppUtil;
import com.talrivik.tosingpk.common.utils.ImageLoader;
import com.talrivik.tosingpk.common.utils.LogUtils;
import com.talrivik.tosingpk.common.utils.SharedPrefManager;
import com.talrivik.tosingpk.common.view.OneButtonAlertDialog;
import com.talrivik.tosingpk.common.view.ScrollableLayout;
import com.talrivik.tosingpk.module.base.BaseApplication;
import com.talrivik.tosingpk.module.constance.NetInterface;
import com.talrivik.tosingpk.module.engine.JsonParserFirst;
import com.talrivik.tosingpk.module.engine.LoginedDialog;
import com.talrivik.tosingpk.module.entry.PKDetailHome;
import com.talrivik.tosingpk.module.entry.User;
import com.talrivik.tosingpk.module.ui.base.BaseActivity;
import com.talrivik.tosingpk.module.ui.base.PersonalWorkAdapter;
import com.talrivik.tosingpk.module.ui.home.net.HomeSingNet;
import com.talrivik.tosingpk.module.ui.pkdetail.fragment.FragmentNewWork;
import com.talrivik.tosingpk.module.ui.pkdetail.fragment.FragmentTopWork;
import com.talrivik.tosingpk.module.ui.search.SearchWorkActivity;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.Log;
import com.umeng.socialize.utils.ShareBoardlistener;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * Screen for an ongoing PK activity; all network results come back through handMsg, so view
 * updates stay on the UI thread.
 */
public class PKDetailingActivity extends BaseActivity implements View.OnClickListener {
    FragmentNewWork mFragmentNewWork;
    FragmentTopWork mFragmentTopWork;
    /**
     * Read from the intent in onCreate; null or empty stops the detail request, and the value is
     * passed to both fragments, InfoDetailingActivity and SearchWorkActivity.
     */
    String pkid=null;
    /**
     * Only used to configure FragmentTopWork through setdata.
     */
    String isOver = null;
    /**
     * Phone that sendActiviyPhone submits; filled from the user's activity phone or from the
     * dialog, and an empty value makes the submit return early.
     */
    String userphone = "";
    /**
     * Text shown by message 2; it starts as a network-error text and is replaced by the server
     * message after a successful phone submit.
     */
    String responsemsg = "网络异常";
    /**
     * Screen width in pixels, set in onCreate before initCover reads it.
     */
    private int  cover_width=0;
    private TextView info_phone,pkdetail_times, pkdetail_title, pkdetail_content,
            pkdetail_remark1,pkdetail_remark2,pkdetail_remark3,
            pkdetail_prize1,pkdetail_prize2,pkdetail_prize3;
    private ImageView pkdetail_imgCover,  pkdetail_grade1,pkdetail_grade2,pkdetail_grade3;
    /**
     * Replaced on a network thread by the parsed detail response; initData and goToShare read it
     * on the UI thread.
     */
    PKDetailHome mPKDetailHome = new PKDetailHome();
    private ImageView bt_back, bt_right,iv_right;
    private ScrollableLayout slla_top;
    private TextView top_text;
    private Button want_pk;
    /**
     * Tab titles; index i must match the fragment at index i in fragments, because both lists go
     * into one adapter.
     */
    List<String> list = new ArrayList<>();
    List<Fragment> fragments = new ArrayList<>();
    PersonalWorkAdapter workAdapter;
    private TextView right_text;
    private TabLayout tab;
    private ViewPager viewPager;
    private ShareAction mShareAction;
    private UMShareListener mShareListener;
    private TextView look_info_detail;
    private SHARE_MEDIA share_media = SHARE_MEDIA.ALIPAY;
    private User user;
    /**
     * Chosen by goToShare before the share board opens and read later by the board's click
     * callback.
     */
    private String shareYCUrl;//临时分享链接
    /**
     * Kept as a field so the Next button's listener can read the typed phone back from the same
     * dialog.
     */
    OneButtonAlertDialog myDialog;

    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            // Favourites on WeChat only log; every other platform counts as a completed share and
            // calls sendShareData with type "1".
            Log.d("plat", "platform" + platform);
            if (platform.name().equals("WEIXIN_FAVORITE")) {
                LogUtils.sysout("分享成功啦---------");
            } else {
                LogUtils.sysout("分享成功啦++++++++");
                //分享成功方法
                sendShareData("1", "");
            }
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            // Failure shows the platform name in a toast; the throwable is optional, hence the
            // null check before logging it.
            Toast.makeText(PKDetailingActivity.this, platform + " 分享失败啦", Toast.LENGTH_SHORT).show();
            if (t != null) {
                Log.d("throw", "throw:" + t.getMessage());
            }
            LogUtils.sysout("分享失败啦++++++++");
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            LogUtils.sysout("分享取消了++++++++");
        }
    };

    @Override
    public void handMsg(Message msg) {
        switch (msg.what) {
            case 234:
                // Posted with a 100 ms delay when the detail request returns code 2 or 3.
                LoginedDialog.loginedOpen(PKDetailingActivity.this);
                break;
            case 0:
                initData();
                break;
            case -1:
                toast("联网登录出现网络异常错误");
                break;
            case 2:
                toast(responsemsg);
                // Redraws after a phone submit so info_phone visibility and userphone pick up the
                // newly stored activity phone.
                initData();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: views must be bound before initCover and initEvents use them, and
        // cover_width must be set before initCover; the detail request is asynchronous, so
        // initData always runs later through handler.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pkdetail_doing);
        pkid=getIntent().getStringExtra("pkid");
        isOver=getIntent().getStringExtra("isOver");
        user = BaseApplication.getUser_2();
        cover_width=getResources().getDisplayMetrics().widthPixels;
        initView();
        initCover();
        initEvents();
        getDetildata();
        setFragments();
    }

    private void initCover(){
        //封面高度
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(cover_width, cover_width*9 / 16);
        pkdetail_imgCover.setLayoutParams(params);
        pkdetail_imgCover.invalidate();
    }
    public void initData() {
        // Fills the header and the three prize slots from the last parsed detail; it needs at
        // least three prize entries.
        if(mPKDetailHome!=null) {
            try {
                // This visibility is provisional; the activity-phone check after the try block
                // sets the final state.
                if (user != null && user.getPhone() != null && !user.getPhone().equals("")) {
                    info_phone.setVisibility(View.VISIBLE);
                } else {
                    info_phone.setVisibility(View.GONE);
                }
                // Countdown text is the server-provided remaining duration appended to a fixed
                // prefix.
                pkdetail_times.setText("距离活动结束还有：" + mPKDetailHome.getActivity().getDateDuring());
                pkdetail_content.setText(mPKDetailHome.getActivity().getIntroduce());
                pkdetail_title.setText(mPKDetailHome.getActivity().getTitle());

                //加载图片
                ImageLoader.getImageViewLoad(pkdetail_imgCover, mPKDetailHome.getActivity().getImgCover(), R.mipmap.activity_bg);
                //奖品说明 (one entry at a time, so the entries before a missing one still show)
                pkdetail_remark1.setText((mPKDetailHome.getActivityPrize()).get(0).getRemark());
                pkdetail_prize1.setText((mPKDetailHome.getActivityPrize()).get(0).getPrizeName());
                ImageLoader.getImageViewLoad(pkdetail_grade1, (mPKDetailHome.getActivityPrize()).get(0).getImgPrize(), R.drawable.default_icon);
                pkdetail_remark2.setText((mPKDetailHome.getActivityPrize()).get(1).getRemark());
                pkdetail_prize2.setText((mPKDetailHome.getActivityPrize()).get(1).getPrizeName());
                ImageLoader.getImageViewLoad(pkdetail_grade2, (mPKDetailHome.getActivityPrize()).get(1).getImgPrize(), R.drawable.default_icon);
                pkdetail_remark3.setText((mPKDetailHome.getActivityPrize()).get(2).getRemark());
                pkdetail_prize3.setText((mPKDetailHome.getActivityPrize()).get(2).getPrizeName());
                ImageLoader.getImageViewLoad(pkdetail_grade3, (mPKDetailHome.getActivityPrize()).get(2).getImgPrize(), R.drawable.default_icon);
            } catch (Exception e) {
                // Any exception stops filling the remaining views but is only logged, so the phone
                // check below still runs.
                e.printStackTrace();
            }
            // Outside the try block so it runs even when filling failed; it also caches the
            // activity phone in userphone for the dialog and the submit.
            if (user != null && user.getActivityPhone() != null && !user.getActivityPhone().equals("")) {
                userphone = user.getActivityPhone();
                info_phone.setVisibility(View.VISIBLE);
            } else {
                info_phone.setVisibility(View.GONE);
            }

        }
    }

    /**
     * Binds every view used elsewhere and sets up the shared title bar: screen title, share icon
     * on bt_right, and search icon on iv_right.
     */
    public void initView() {
        info_phone = (TextView) findViewById(R.id.tv_look_info_phone);
        pkdetail_times = (TextView) findViewById(R.id.tv_pkdetail_times);
        pkdetail_title = (TextView) findViewById(R.id.tv_pkdetail_title);
        pkdetail_content = (TextView) findViewById(R.id.tv_pkdetail_content);

        pkdetail_imgCover = (ImageView) findViewById(R.id.im_pkdetail_imgCover);
        pkdetail_remark1 = (TextView) findViewById(R.id.im_pkdetail_remark1);
        pkdetail_remark2 = (TextView) findViewById(R.id.im_pkdetail_remark2);
        pkdetail_remark3 = (TextView) findViewById(R.id.im_pkdetail_remark3);
        pkdetail_prize1 = (TextView) findViewById(R.id.im_pkdetail_prize1);
        pkdetail_prize2 = (TextView) findViewById(R.id.im_pkdetail_prize2);
        pkdetail_prize3 = (TextView) findViewById(R.id.im_pkdetail_prize3);

        pkdetail_grade1 = (ImageView) findViewById(R.id.im_pkdetail_grade1);
        pkdetail_grade2 = (ImageView) findViewById(R.id.im_pkdetail_grade2);
        pkdetail_grade3 = (ImageView) findViewById(R.id.im_pkdetail_grade3);
        slla_top = (ScrollableLayout) findViewById(R.id.slla_top_show);
        bt_back = (ImageView) findViewById(R.id.back_last);
        top_text = (TextView) findViewById(R.id.center_text);
        iv_right = (ImageView) findViewById(R.id.back_next_imageview);
        bt_right = (ImageView) findViewById(R.id.back_next);
        right_text = (TextView) findViewById(R.id.back_next_left);
        top_text.setText(getString(R.string.pk_detail));
        bt_right.setVisibility(View.VISIBLE);
        iv_right.setVisibility(View.VISIBLE);
        bt_right.setImageResource(R.mipmap.app_share_count_w);
        iv_right.setImageResource(R.mipmap.search);
        look_info_detail = (TextView) findViewById(R.id.tv_look_info_detail);
        want_pk = (Button) findViewById(R.id.bt_want_pk);
        tab = (TabLayout) findViewById(R.id.personal_activity_tl);
        viewPager = (ViewPager) findViewById(R.id.fragment_choose_vp);
    }

    /**
     * Routes all button clicks to onClick and adds the scroll-sync and tab listeners that keep the
     * two work lists at their top.
     */
    public void initEvents() {
        info_phone.setOnClickListener(this);
        bt_back.setOnClickListener(this);
        bt_right.setOnClickListener(this);
        right_text.setOnClickListener(this);
        iv_right.setOnClickListener(this);
        look_info_detail.setOnClickListener(this);
        want_pk.setOnClickListener(this);
        slla_top.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        //当前item在父控件中的可见范围
                        Rect rect = new Rect();
                        // True when any part of the cover is on screen, meaning the header is
                        // expanded, so both lists are reset to their first item.
                        boolean visibleRect = pkdetail_imgCover.getGlobalVisibleRect(rect);
                        if (visibleRect) {//如果可见（也就是说刷到顶部了），那么当前列表滑动到顶部
                            if (mFragmentNewWork != null) {
                                mFragmentNewWork.toTop();
                            }
                            if (mFragmentTopWork != null) {
                                mFragmentTopWork.toTop();
                            }
                        }
                        break;
                }
                return false;
            }
        });
        tab.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Position 0 is the newest-works tab and 1 is the TOP100 tab, matching the order
                // set in setFragments.
                int position = tab.getPosition();
                if (position == 0) {
                    if (mFragmentNewWork != null) {
                        mFragmentNewWork.toTop();
                    }
                } else if (position == 1) {
                    if (mFragmentTopWork != null) {
                        mFragmentTopWork.toTop();
                    }
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    /**
     * Builds the two tabs; repeat calls clear the lists first so no tab is duplicated.
     */
    public void setFragments() {
        list.clear();
        list.add("最新作品");
        list.add("TOP100");
        // Each fragment is created and given pkid only once; later calls reuse the same instances.
        if (mFragmentNewWork == null) {
            mFragmentNewWork = new FragmentNewWork();
            mFragmentNewWork.setdata(pkid);
        }
        if (mFragmentTopWork == null) {
            mFragmentTopWork = new FragmentTopWork();
            mFragmentTopWork.setdata(pkid, isOver);
        }
        fragments.clear();
        fragments.add(mFragmentNewWork);
        fragments.add(mFragmentTopWork);
        // Titles and fragments go into the adapter in the same order, index 0 newest works and
        // index 1 TOP100.
        workAdapter = new PersonalWorkAdapter(getSupportFragmentManager(), fragments, list);
        viewPager.setAdapter(workAdapter);
        workAdapter.notifyDataSetChanged();
        // Called after setAdapter so the TabLayout builds its tabs from the adapter just set.
        tab.setupWithViewPager(viewPager);
    }

    public void getDetildata() {

        // Without a pkid no request is sent, and the screen keeps its layout defaults after an
        // error toast.
        if (pkid != null && !pkid.equals("")) {
            getDataes();
        } else {
            toast("初始化数据出错.");
        }

    }

    @Override
    public void onClick(View v) {
        // Click dispatch by view id; the ids are the ones registered in initEvents.
        switch (v.getId()) {
            case R.id.back_last:
                finishActivity();
                break;
            case R.id.tv_look_info_detail:
                Intent intent = new Intent(PKDetailingActivity.this, InfoDetailingActivity.class);
                intent.putExtra("pkid", pkid);
                startActivity(intent);
                break;
            case R.id.bt_want_pk:
                //前往创作
                    if (user != null && user.getActivityPhone() != null && !user.getActivityPhone().equals("")){
                        userphone = user.getActivityPhone();
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            // Request code 3 comes back through permissionSuccess, which opens the
                            // current period.
                            requestPermission(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_EXTERNAL_STORAGE},3);
                        } else {
                            openCurrentPeriod();
                        }
                    }else {
                        showWindow();
                    }

                break;
            case R.id.tv_look_info_phone:
                // Prefills the dialog with the stored activity phone, or clears it so the user
                // types a new one.
                if (user != null && user.getActivityPhone() != null && !user.getActivityPhone().equals("")) {
                    userphone = user.getActivityPhone();
                } else {
                    userphone = "";
                }
                showWindow();
                break;
            case R.id.back_next_imageview:
                Intent searchIntent = new Intent(this, SearchWorkActivity.class);
                searchIntent.putExtra("pkid", pkid);
                startActivity(searchIntent);
                break;

            case R.id.back_next:
                //进入分享面板
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    String[] mPermissionList = new String[]{
                            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION,
                            Manifest.permission.CALL_PHONE, Manifest.permission.READ_LOGS, Manifest.permission.READ_PHONE_STATE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.SET_DEBUG_APP, Manifest.permission.SYSTEM_ALERT_WINDOW,
                            Manifest.permission.GET_ACCOUNTS, Manifest.permission.WRITE_APN_SETTINGS};
                    ActivityCompat.requestPermissions(this, mPermissionList, 123);
                } else {
                    goToShare();
                }
                break;
        }

    }

    /**
     * 跳转至当前期
     */
    private void openCurrentPeriod() {
        // Guards every field the next activity needs, so a failed or missing detail response shows
        // a toast instead of opening an empty period screen.
        if (mPKDetailHome==null||mPKDetailHome.getActivity()==null||mPKDetailHome.getActivity().getTitle()==null||mPKDetailHome.getActivity().getId()==null){
            toast("获取数据失败。");
            return;
        }

        // Passes the activity's title and id as "title" and "activityId".
        Intent intent = new Intent(this, CurrenPeriodActivity.class);
        try {
            intent.putExtra("title", mPKDetailHome.getActivity().getTitle());
            intent.putExtra("activityId", mPKDetailHome.getActivity().getId());
            startActivity(intent);
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    @Override
    public void onBackPressed() {
        // A back press first closes an open start drawer and only leaves the screen when no drawer
        // is open.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Code 123 opens the share board whatever grantResults contain, so a denied permission
        // still reaches goToShare.
        switch (requestCode) {
            case 123:
                goToShare();
                break;
        }
    }

    @Override
    public void permissionSuccess(int request_code_permission) {
        super.permissionSuccess(request_code_permission);
        // Only request code 3 is handled here; it is the permission request made by the enter
        // button.
        if (request_code_permission == 3) {
            openCurrentPeriod();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards results to the Umeng share SDK so it can complete shares that returned from
        // another app.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 123:
                goToShare();
                break;
        }
    }

    /**
     * Opens the Umeng share board for the loaded activity; without loaded detail data it only
     * shows an error toast.
     */
    public void goToShare() {
        //分享
        if (mPKDetailHome != null && mPKDetailHome.getActivity() != null) {
            // Falls back to NetInterface.SHARE_URL when the server share URL is null, empty or
            // lacks "http", e.g. a bare path.
            if (mPKDetailHome.getActivity().getShareUrl() == null || mPKDetailHome.getActivity().getShareUrl().equals("") || !mPKDetailHome.getActivity().getShareUrl().contains("http")) {
                shareYCUrl = NetInterface.SHARE_URL;
            } else {
                shareYCUrl = mPKDetailHome.getActivity().getShareUrl();
            }
        } else {
            toast(getString(R.string.get_data_error));
            return;
        }
        // The user's head image becomes the thumbnail; it is captured by the anonymous callback
        // below, so it must stay effectively final.
        String mUMImage = BaseApplication.getUser_2().getImgHead();
        mShareListener = new CustomShareListener(this);
        BitmapFactory.decodeResource(getResources(), R.drawable.default_icon);
        LogUtils.sysout("9999999999999999999999999999999999999999");
        // Five platforms are offered; the chosen one arrives in onclick, which builds and sends
        // the share.
        mShareAction = new ShareAction(PKDetailingActivity.this).setDisplayList(
                SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.SINA, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE
        ).setShareboardclickCallback(new ShareBoardlistener() {
            @Override
            public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {

                // SMS sends fixed text only; every other platform shares a web card with the
                // activity title and introduction.
                if (share_media == SHARE_MEDIA.SMS) {
                    new ShareAction(PKDetailingActivity.this).withText("来自分享面板标题").setPlatform(share_media).setCallback(mShareListener).share();
                } else {
                    // A missing or non-http head image falls back to the bundled cover drawable as
                    // thumbnail.
                    if (mUMImage == null || mUMImage.equals("") || !mUMImage.contains("http")) {
                        UMWeb web = new UMWeb(shareYCUrl);
                        web.setTitle("" + mPKDetailHome.getActivity().getTitle());
                        web.setDescription(mPKDetailHome.getActivity().getIntroduce());
                        UMImage image = new UMImage(PKDetailingActivity.this, R.mipmap.activity_bg);
                        web.setThumb(image);
                        new ShareAction(PKDetailingActivity.this).withMedia(web).setPlatform(share_media).setCallback(mShareListener).share();
                    } else {
                        UMWeb web = new UMWeb(shareYCUrl);
                        web.setTitle("" + mPKDetailHome.getActivity().getTitle());
                        web.setDescription(mPKDetailHome.getActivity().getIntroduce());
                        UMImage image = new UMImage(PKDetailingActivity.this, mUMImage);
                        web.setThumb(image);
                        new ShareAction(PKDetailingActivity.this).withMedia(web).setPlatform(share_media).setCallback(mShareListener).share();
                    }
                }
            }
        });
        mShareAction.open();
    }

    /**
     * 发送 享数据。(分享成功后调用)
     */
    private void sendShareData(String tempType, String remark) {

    }

    /**
     * 网络请求PK数据。
     */
    private void getDataes() {
        // Concatenating with "" turns a null device id into the text "null" instead of passing
        // null.
        String deviceid = "" + AppUtil.getdeviceid(this);
        HomeSingNet.api_Home_PK_Detail(BaseApplication.getUserId_2(), BaseApplication.getOpenId(), deviceid, pkid, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.sysout("PK活动详情数据请求失败");
                // Reports the failure first, then tries to restore the screen from the locally
                // cached response string.
                handler.sendEmptyMessage(-1);
                //没网的时候读取本地的缓存文件
                String data = SharedPrefManager.getInstance().getCacheApiHotmusic();
                if (data != null && !"".equals(data)) {
                    try {
                        // Parsing the cached string replaces mPKDetailHome only when it parses; a
                        // parse error is just logged.
                        mPKDetailHome = PKDetailHome.objectFromData(data, "data");
                        handler.sendEmptyMessage(11);
                    } catch (Exception ee) {
                        ee.printStackTrace();
                    }
                }

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body can be read only once, so the string is kept and reused for logging and
                // parsing.
                String data = response.body().string();
                LogUtils.sysout("PK活动详情返回数据 :" + data.toString());
                // Return code 0 means success, 2 or 3 leads to the login dialog, and anything else
                // is a network error.
                int code = JsonParserFirst.getRetCode(data);
                if (code == 0) {
                    try {
                        // A parse failure posts -1, so the screen keeps its previous content and
                        // the error toast is shown.
                        mPKDetailHome = PKDetailHome.objectFromData(data, "data");
                        handler.sendEmptyMessage(0);


                    } catch (Exception e) {
                        e.printStackTrace();
                        handler.sendEmptyMessage(-1);
                    }
                } else if (code == 2 || code == 3) {
                    handler.sendEmptyMessageDelayed(234, 100);
                } else {
                    handler.sendEmptyMessage(-1);

                }

            }
        });

    }

    /**
     * 发送参与 活动手机号码。
     */
    private void sendActiviyPhone() {
        // Skips the request when no phone has been entered or stored.
        if (userphone == null || userphone.equals("")) {
            LogUtils.sysout("获取不到手机号码。");
            return;
        }
        String deviceid = "" + AppUtil.getdeviceid(this);
        HomeSingNet.api_Home_PK_submitPhone(BaseApplication.getUserId_2(), BaseApplication.getOpenId(), deviceid, userphone, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.sysout("提交参数活动手机号数据请求失败");
                handler.sendEmptyMessage(-1);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String data = response.body().string();
                LogUtils.sysout("提交参数活动手机号返回数据 :" + data.toString());
                int code = JsonParserFirst.getRetCode(data);
                // On success the phone is stored both on the local user and on BaseApplication's
                // user, so later checks on either see it.
                if (code == 0) {
                    try {
                        responsemsg = JsonParserFirst.getRetMsg(data);
                        try {
                            user.setActivityPhone("" + userphone);
                            BaseApplication.getUser_2().setActivityPhone("" + userphone);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Message 2 shows the server message and reruns initData so the phone row
                        // reflects the stored number.
                        handler.sendEmptyMessage(2);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                } else {
                    // Any non-zero return code is reported with the same network-error toast as a
                    // failed request.
                    handler.sendEmptyMessage(-1);

                }

            }
        });

    }

    /**
     * 提交弹出窗口。
     */
    private void showWindow() {
        // A new dialog is built on every call and prefilled with userphone; the Next button reads
        // the typed phone back and submits it.
        myDialog = new OneButtonAlertDialog(this).builder();
        myDialog.setMsg(getString(R.string.choose_compose_type))
                .setPhone(userphone)
                .setCancelable(true)
                .setPNGButton(getString(R.string.choose_compose_chang), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }

                }).setGIFButton(getString(R.string.choose_compose_gif), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        }).setNextButton(getString(R.string.next_edit_iimage), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The typed value replaces userphone before submit, so an empty entry makes
                // sendActiviyPhone return without a request.
                userphone = myDialog.getPhone();
                sendActiviyPhone();
            }
        }).show();
        if (!myDialog.getTag()) {
        }

    }

    /**
     * Share callback used by goToShare; it reaches the activity only through a weak reference, so
     * the listener does not keep the activity reachable.
     */
    private static class CustomShareListener implements UMShareListener {

        private WeakReference<PKDetailingActivity> mActivity;

        private CustomShareListener(PKDetailingActivity activity) {
            mActivity = new WeakReference<>(activity);
        }

        @Override
        public void onStart(SHARE_MEDIA platform) {

        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            // WeChat favourites get a "saved" toast; other platforms get a success toast unless
            // they are in the list below.
            if (platform.name().equals("WEIXIN_FAVORITE")) {
                Toast.makeText(mActivity.get(), platform + " 收藏成功啦", Toast.LENGTH_SHORT).show();
            } else {
                // Platforms in this list produce no toast on success or on error.
                if (platform != SHARE_MEDIA.MORE && platform != SHARE_MEDIA.SMS
                        && platform != SHARE_MEDIA.EMAIL
                        && platform != SHARE_MEDIA.FLICKR
                        && platform != SHARE_MEDIA.FOURSQUARE
                        && platform != SHARE_MEDIA.TUMBLR
                        && platform != SHARE_MEDIA.POCKET
                        && platform != SHARE_MEDIA.PINTEREST
                        && platform != SHARE_MEDIA.INSTAGRAM
                        && platform != SHARE_MEDIA.GOOGLEPLUS
                        && platform != SHARE_MEDIA.YNOTE
                        && platform != SHARE_MEDIA.EVERNOTE) {
                    Toast.makeText(mActivity.get(), platform + " 分享成功啦", Toast.LENGTH_SHORT).show();
                }
            }

        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            // Same exclusion list as onResult; only platforms outside it show the failure toast
            // and log the throwable.
            if (platform != SHARE_MEDIA.MORE && platform != SHARE_MEDIA.SMS
                    && platform != SHARE_MEDIA.EMAIL
                    && platform != SHARE_MEDIA.FLICKR
                    && platform != SHARE_MEDIA.FOURSQUARE
                    && platform != SHARE_MEDIA.TUMBLR
                    && platform != SHARE_MEDIA.POCKET
                    && platform != SHARE_MEDIA.PINTEREST
                    && platform != SHARE_MEDIA.INSTAGRAM
                    && platform != SHARE_MEDIA.GOOGLEPLUS
                    && platform != SHARE_MEDIA.YNOTE
                    && platform != SHARE_MEDIA.EVERNOTE) {
                Toast.makeText(mActivity.get(), platform + " 分享失败啦", Toast.LENGTH_SHORT).show();
                if (t != null) {
                    Log.d("throw", "throw:" + t.getMessage());
                }
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            // Cancel always shows a toast with the platform name, for any platform.
            Toast.makeText(mActivity.get(), platform + " 分享取消了", Toast.LENGTH_SHORT).show();
        }
    }
}
