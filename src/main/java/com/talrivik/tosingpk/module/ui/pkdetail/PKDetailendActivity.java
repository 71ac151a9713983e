/*
 * Shows the detail page of a finished PK contest: onCreate reads the "pkid" and "isOver" extras,
 * sizes the cover to 16:9, binds the views, wires the listeners, starts the detail request and
 * builds a two-tab pager of winners and TOP100 works. The OkHttp callback in getDataes parses the
 * reply into mPKDetailHome off the main thread and posts a message code, which handMsg turns into
 * view updates through initData or a login dialog. Sharing runs from a click, through a login
 * check and, on API 23 and up, a permission request whose result opens the UMeng share board in
 * goToShare. The whole flow relies on mPKDetailHome, which both the network thread and the UI code
 * touch.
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
import com.talrivik.tosingpk.common.utils.ShareUtil;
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
import com.talrivik.tosingpk.module.ui.pkdetail.fragment.FragmentTheWinners;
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
import okhttp3.Response;

public class PKDetailendActivity extends BaseActivity implements View.OnClickListener{
    private ImageView bt_back;
    private TextView top_text;
    private ImageView iv_right;
    private TextView pkdetail_title;
    private TextView pkdetail_content;
    private ImageView pkdetail_imgCover;
    private ImageView pkdetail_grade1;
    private ImageView pkdetail_grade2;
    private ImageView pkdetail_grade3;
    private TextView pkdetail_remark1;
    private TextView pkdetail_remark2;
    private TextView pkdetail_remark3;
    private TextView pkdetail_prize1;
    private TextView pkdetail_prize2;
    private TextView pkdetail_prize3;
    private TextView look_info_detail;
    private Button want_pk;
    private ScrollableLayout slla_top;
    private ImageView bt_right;
    private TabLayout tab;
    private ViewPager viewPager;
    private User user;

    PersonalWorkAdapter workAdapter;
    /**
     * Read from the "pkid" intent extra in onCreate. It gates the request in getDetildata and is
     * passed on to both fragments, to InfoDetailingActivity and to SearchWorkActivity.
     */
    String pkid = null;//活动id
    /**
     * Taken from the "isOver" extra and handed unchanged to FragmentTopWork only; nothing in this
     * activity branches on it.
     */
    String isOver = null;//判断活动状态
    /**
     * Starts as an empty object, so the null checks in initData and goToShare pass even before any
     * reply arrives. The network callback swaps in a newly parsed instance, so readers must fetch
     * it again rather than cache it.
     */
    PKDetailHome mPKDetailHome = new PKDetailHome();
    /**
     * Tab titles and fragments are both given to PersonalWorkAdapter and are filled in the same
     * order: index 0 is the winners list and index 1 is TOP100.
     */
    List<String> list = new ArrayList<>();
    List<Fragment> fragments = new ArrayList<>();
    FragmentTheWinners mFragmentTheWinners;
    FragmentTopWork mFragmentTopWork;
    @Override
    public void handMsg(Message msg) {
        // The codes here are posted by the getDataes callback: 0 after a good parse, 234 when the
        // server reports a token error, and -1 on failure.
        switch (msg.what) {
            case 0://获取初始化数据成功
                // Runs only after mPKDetailHome has been replaced with parsed data, so the views
                // are filled from the server reply.
                initData();
                break;
            case 234://登录失效
                // Code 234 arrives 100 ms after a reply whose code is 2 or 3.
                LoginedDialog.loginedOpen(this);
                break;
            case 1001://分享
                try {
                    // If getActivity() on the reply is null, the call throws, and the catch below
                    // just prints the stack trace, so no share happens.
                    ShareUtil.goToShare(this
                            , mPKDetailHome.getActivity().getTitle()
                            , mPKDetailHome.getActivity().getIntroduce()
                            , mPKDetailHome.getActivity().getImgTitle()
                            , mPKDetailHome.getActivity().getImgCover()
                            , "1");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case -1://异常,获取数据失败
                // Also shown when the request fails outright, before any cached data is tried.
                toast("联网登录出现网络异常错误");
                break;
        }

    }

    /**
     * Screen width in pixels, set in onCreate before initCover reads it; while it is 0 the cover
     * would get zero size.
     */
    private int cover_width = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pkdetail_done);
        pkid = getIntent().getStringExtra("pkid");
        isOver = getIntent().getStringExtra("isOver");
        cover_width = getResources().getDisplayMetrics().widthPixels;
        // initView must run first, because initCover, initEvents and setFragments all use the view
        // fields it assigns.
        initView();
        initCover();
        initEvents();
        // The request is asynchronous, so the fragments are built straight away and the header is
        // filled in later through handMsg.
        getDetildata();
        setFragments();

    }

    private void initCover() {
        // Height is width times 9 over 16 with integer division, e.g. 1080 px wide gives 9720 / 16
        // = 607 px high.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(cover_width, cover_width * 9 / 16);
        pkdetail_imgCover.setLayoutParams(params);
        pkdetail_imgCover.invalidate();
    }

    /**
     * @Title: initData
     * @Description: 初始化详情数据
     * @return: void
     */
    public void initData() {
        // Because mPKDetailHome is set at declaration, this check is always true here; the try
        // block is what handles missing data.
        if (mPKDetailHome != null) {
            try {
                pkdetail_content.setText(mPKDetailHome.getActivity().getIntroduce());
                pkdetail_title.setText(mPKDetailHome.getActivity().getTitle());
                ImageLoader.getImageViewLoad(pkdetail_imgCover, mPKDetailHome.getActivity().getImgCover(), R.mipmap.activity_bg);

                // Up to three prize entries are shown; views for missing entries stay unfilled.
                int prizeCount = Math.min(3, mPKDetailHome.getActivityPrize().size());
                TextView[] remarks = {pkdetail_remark1, pkdetail_remark2, pkdetail_remark3};
                TextView[] prizes = {pkdetail_prize1, pkdetail_prize2, pkdetail_prize3};
                ImageView[] grades = {pkdetail_grade1, pkdetail_grade2, pkdetail_grade3};
                for (int i = 0; i < prizeCount; i++) {
                    remarks[i].setText(mPKDetailHome.getActivityPrize().get(i).getRemark());
                    prizes[i].setText(mPKDetailHome.getActivityPrize().get(i).getPrizeName());
                    // The prize images load into the grade views with default_icon as the placeholder.
                    ImageLoader.getImageViewLoad(grades[i], mPKDetailHome.getActivityPrize().get(i).getImgPrize(), R.drawable.default_icon);
                }


            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Finds the views by id; every field used later is null until this runs.
     */
    public void initView() {
        pkdetail_title = ((TextView) findViewById(R.id.tv_pkdetail_title));
        pkdetail_content = ((TextView) findViewById(R.id.tv_pkdetail_content));
        pkdetail_imgCover = ((ImageView) findViewById(R.id.im_pkdetail_imgCover));

        pkdetail_remark1 = ((TextView) findViewById(R.id.im_pkdetail_remark1));
        pkdetail_remark2 = ((TextView) findViewById(R.id.im_pkdetail_remark2));
        pkdetail_remark3 = ((TextView) findViewById(R.id.im_pkdetail_remark3));
        pkdetail_prize1 = ((TextView) findViewById(R.id.im_pkdetail_prize1));
        pkdetail_prize2 = ((TextView) findViewById(R.id.im_pkdetail_prize2));
        pkdetail_prize3 = ((TextView) findViewById(R.id.im_pkdetail_prize3));

        pkdetail_grade1 = ((ImageView) findViewById(R.id.im_pkdetail_grade1));
        pkdetail_grade2 = ((ImageView) findViewById(R.id.im_pkdetail_grade2));
        pkdetail_grade3 = ((ImageView) findViewById(R.id.im_pkdetail_grade3));
        slla_top = ((ScrollableLayout) findViewById(R.id.slla_top_show));
        bt_back = (ImageView) findViewById(R.id.back_last);

        top_text = (TextView) findViewById(R.id.center_text);
        iv_right = (ImageView) findViewById(R.id.back_next_imageview);
        bt_right = (ImageView) findViewById(R.id.back_next);
        // right_text is declared near the end of the class; it is also given the click listener in
        // initEvents.
        right_text = (TextView) findViewById(R.id.back_next_left);
        top_text.setText(getString(R.string.pk_detail));
        // The right side of the top bar gets two icons: bt_right shares and iv_right opens the
        // work search.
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
     * All clicks go to onClick in this activity; the touch and tab listeners only ever call
     * toTop() on the TOP100 fragment.
     */
    public void initEvents() {
        bt_back.setOnClickListener(this);
        bt_right.setOnClickListener(this);
        right_text.setOnClickListener(this);
        iv_right.setOnClickListener(this);
        look_info_detail.setOnClickListener(this);
        want_pk.setOnClickListener(this);
        // The listener returns false, so ScrollableLayout still gets every event for its own
        // scrolling; it only adds a side effect on ACTION_DOWN.
        slla_top.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        //封面可见时让TOP100列表回到顶部
                        Rect rect = new Rect();
                        // getGlobalVisibleRect returns true while any part of the cover is on
                        // screen, that is, while the header has not been fully scrolled away.
                        boolean visibleRect = pkdetail_imgCover.getGlobalVisibleRect(rect);

                        if (visibleRect) {
                            if (mFragmentTopWork != null) {
                                mFragmentTopWork.toTop();
                            }
                        }
                        break;
                    default:
                        break;
                }
                return false;
            }
        });

        tab.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {

                // Only selecting the TOP100 tab (position 1) scrolls its list to the top; position
                // 0 does nothing.
                int position = tab.getPosition();
                switch (position) {
                    case 0:

                        break;
                    case 1:
                        if (mFragmentTopWork != null) {
                            mFragmentTopWork.toTop();
                        }
                        break;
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

    public void setFragments() {
        //创建页面集合。
        list.clear();
        list.add("获奖名单");
        list.add("TOP100");
        // Each fragment is created only once, so a later call reuses it with the pkid and isOver
        // it was first given.
        if (mFragmentTheWinners == null) {
            mFragmentTheWinners = new FragmentTheWinners();
            mFragmentTheWinners.setdata(pkid);
        }
        if (mFragmentTopWork == null) {
            mFragmentTopWork = new FragmentTopWork();
            mFragmentTopWork.setdata(pkid, isOver);
        }

        fragments.clear();
        fragments.add(mFragmentTheWinners);
        fragments.add(mFragmentTopWork);

        //适配器。
        workAdapter = new PersonalWorkAdapter(getSupportFragmentManager(), fragments, list);
        viewPager.setAdapter(workAdapter);//给ViewPager设置适配器
        workAdapter.notifyDataSetChanged();
        // This must follow setAdapter, because the tabs are made from the pager's current adapter
        // and its titles.
        tab.setupWithViewPager(viewPager);//将TabLayout和ViewPager关联起来
    }

    /**
     * @Title: getDetildata
     * @Description: 拿到参数，一会儿获取详情数据
     * @return: void
     */
    public void getDetildata() {
        // Null and empty ids both skip the request and show a toast; setFragments still runs
        // afterwards with that same id.
        if (pkid != null && !pkid.equals("")) {
            getDataes();
        } else {
            toast("初始化数据出错.");
        }
    }

    /**
     * 点击事件
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_last:
                finishActivity();
                break;
            case R.id.tv_look_info_detail:
                Intent intent = new Intent(this, InfoDetailingActivity.class);
                intent.putExtra("pkid", pkid);
                startActivity(intent);
                break;
            case R.id.bt_want_pk:
                // This button always shows the ended message, whatever isOver holds.
                toast("本期活动已结束");
                break;
            case R.id.back_next_imageview:
                Intent searchIntent = new Intent(this, SearchWorkActivity.class);
                searchIntent.putExtra("pkid", pkid);
                startActivity(searchIntent);
                break;
            case R.id.back_next://分享
                // A non-null user counts as logged in; otherwise loginedcheck shows the login
                // prompt and nothing is shared.
                if (BaseApplication.getUser_2() != null && !BaseApplication.getUser_2().equals("")) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        String[] mPermissionList = new String[]{
                                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION,
                                Manifest.permission.CALL_PHONE, Manifest.permission.READ_LOGS, Manifest.permission.READ_PHONE_STATE,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.SET_DEBUG_APP, Manifest.permission.SYSTEM_ALERT_WINDOW,
                                Manifest.permission.GET_ACCOUNTS, Manifest.permission.WRITE_APN_SETTINGS};
                        // Request code 123 ties this request to onRequestPermissionsResult, which
                        // goes on to goToShare.
                        ActivityCompat.requestPermissions(this, mPermissionList, 123);
                    } else {//这个说明系统版本在6.0之下，不需要动态获取权限。
                        // Below API 23 the share board opens at once.
                        goToShare();
                    }

                } else {
                    LoginedDialog.loginedcheck(this);
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Looked up on each press; the layout must contain drawer_layout, and an open start drawer
        // is closed before back can leave the screen.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Passing every result to UMShareAPI lets the SDK complete platform shares that come back
        // through an activity result.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {

            // Request code 123 also opens the share board when it comes back as an activity
            // result.
            case 123:

                goToShare();
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // grantResults is never read, so the share board opens whether or not the permissions were
        // granted.
        if (requestCode == 123) {
            goToShare();
        }
    }

    /**
     * Link target of the shared web card, reset on every goToShare call.
     */
    private String shareYCUrl;

    private ShareAction mShareAction;

    public void goToShare() {
        // The activity part of the reply is needed because the title, introduction and share URL
        // are read from it.
        if (mPKDetailHome != null && mPKDetailHome.getActivity() != null) {
            shareYCUrl = mPKDetailHome.getActivity().getShareUrl();
            if (shareYCUrl == null || shareYCUrl.equals("") || !shareYCUrl.contains("http")) {
                shareYCUrl = NetInterface.SHARE_URL;
            }
            // The logged-in user's avatar URL becomes the card thumbnail when it looks like a web
            // address.
            String mUMImage = BaseApplication.getUser_2().getImgHead();//网络图片
            // CustomShareListener holds the activity only weakly, so an SDK that keeps the
            // callback does not keep the activity alive.
            mShareListener = new CustomShareListener(this);
            BitmapFactory.decodeResource(getResources(), R.drawable.default_icon);
            // Five platforms are offered; the card is built only when the user picks one in
            // onclick.
            mShareAction = new ShareAction(this).setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE
                    , SHARE_MEDIA.SINA, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE).setShareboardclickCallback(new ShareBoardlistener() {
                @Override
                public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
                    // SMS sends plain text only, without the web card.
                    if (share_media == SHARE_MEDIA.SMS) {
                        new ShareAction(PKDetailendActivity.this).withText("来自分享面板标题").setPlatform(share_media)
                                .setCallback(mShareListener)
                                .share();
                    } else {
                        // A thumbnail containing "http" is loaded from the network; any other
                        // value falls back to the bundled default_icon.
                        if (mUMImage != null && !mUMImage.equals("") && mUMImage.contains("http")) {//网络图片
                            UMWeb web = new UMWeb(shareYCUrl);
                            // Appending "" turns a null title into the text "null" rather than
                            // passing null.
                            web.setTitle(mPKDetailHome.getActivity().getTitle() + "");
                            //标题
                            web.setDescription(mPKDetailHome.getActivity().getIntroduce());
                            //描述
                            web.setThumb(new UMImage(PKDetailendActivity.this, mUMImage));
                            new ShareAction(PKDetailendActivity.this).withMedia(web).setPlatform(share_media)
                                    .setCallback(mShareListener).share();

                        } else {//本地图
                            UMWeb web = new UMWeb(shareYCUrl);
                            web.setTitle(mPKDetailHome.getActivity().getTitle() + "");
                            //标题
                            web.setDescription(mPKDetailHome.getActivity().getIntroduce());
                            //描述
                            web.setThumb(new UMImage(PKDetailendActivity.this, R.drawable.default_icon));
                            new ShareAction(PKDetailendActivity.this).withMedia(web).setPlatform(share_media)
                                    .setCallback(mShareListener).share();

                        }

                    }
                }
            });
            // Shows the board; this call alone shares nothing.
            mShareAction.open();
        } else {
            toast(getString(R.string.get_data_error));
        }
    }

    private void sendShareData(String tempType, String remark) {
    }

    private UMShareListener mShareListener;

    /**
     * 自定义的回调函数
     */
    private static class CustomShareListener implements UMShareListener {
        private WeakReference<PKDetailendActivity> mActivity;

        private CustomShareListener(PKDetailendActivity activity) {
            mActivity = new WeakReference<>(activity);
        }


        @Override
        public void onStart(SHARE_MEDIA platform) {

        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            // WeChat favourites are matched by enum name and get a "saved" message instead of
            // "shared".
            if (platform.name().equals("WEIXIN_FAVORITE")) {
                Toast.makeText(mActivity.get(), platform + " 收藏成功啦", Toast.LENGTH_SHORT).show();
            } else {
                // Platforms in this exclusion list get no success toast; every other platform gets
                // one.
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
            // The same exclusion list as onResult: only platforms outside it show the failure
            // toast and log the throwable's message.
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
            // Cancel shows a toast on every platform, with no exclusion list.
            Toast.makeText(mActivity.get(), platform + " 分享取消了", Toast.LENGTH_SHORT).show();
        }
    }

    //    分享结果的回调接口
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            Log.d("plat", "platform" + platform);

            // Enum name matching like CustomShareListener: a WeChat favourite is only logged.
            if (platform.name().equals("WEIXIN_FAVORITE")) {
                LogUtils.sysout("分享成功啦---------");
            } else {
                LogUtils.sysout("分享成功啦++++++++");
                sendShareData("1", "");
            }


        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            // Uses the activity directly rather than a weak reference, because this anonymous
            // listener is an inner instance of it.
            Toast.makeText(PKDetailendActivity.this, platform + " 分享失败啦", Toast.LENGTH_SHORT).show();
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
    private SHARE_MEDIA share_media = SHARE_MEDIA.ALIPAY;

    private TextView right_text;

    //    ----------------------------------------网络操作------------------------------------------------------------
    /*
    获取PK活动详情 */
    private void getDataes() {
        // The "" prefix makes a null device id the text "null".
        String deviceid = "" + AppUtil.getdeviceid(this);
        // The user id, open id, device id and pkid go into the detail request. OkHttp runs this
        // callback off the main thread, which is why results are sent as handler messages rather
        // than set on views here.
        HomeSingNet.api_Home_PK_Detail(BaseApplication.getUserId_2(), BaseApplication.getOpenId(), deviceid, pkid,
                new okhttp3.Callback() {
                    @Override
                    public void onFailure(Call call, final IOException e) {
                        LogUtils.sysout("PK活动详情数据请求失败");
                        // -1 is posted before the cache is read, so the error toast shows even
                        // when cached data follows.
                        handler.sendEmptyMessage(-1);

                        //读取缓存中的数据
                        String data = SharedPrefManager.getInstance().getCacheApiHotmusic();
                        if (data != null && !"".equals(data)) {
                            try {
                                mPKDetailHome = PKDetailHome.objectFromData(data, "data");
                                handler.sendEmptyMessage(11);
                            } catch (Exception e1) {
                                e1.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        // The body can be read only once, so it is kept in data for logging and
                        // parsing.
                        String data = response.body().string();
                        LogUtils.sysout("PK活动详情返回数据 :" + data.toString());

                        // Reply codes: 0 parses and posts 0; 2 or 3 post 234 after 100 ms; any
                        // other code posts -1.
                        int code = JsonParserFirst.getRetCode(data);
                        if (code == 0) {//
                            try {
                                // A parse exception here posts -1, so the page keeps the old
                                // mPKDetailHome and the error toast is shown.
                                mPKDetailHome = PKDetailHome.objectFromData(data, "data");
                                handler.sendEmptyMessage(0);
                            } catch (Exception e) {
                                e.printStackTrace();
                                handler.sendEmptyMessage(-1);
                            }

                        } else if (code == 2 || code == 3) {//token错误
                            handler.sendEmptyMessageDelayed(234, 100);
                        } else {
                            handler.sendEmptyMessage(-1);
                        }


                    }
                });

    }

    private void showWindow() {
        OneButtonAlertDialog myDialog = new OneButtonAlertDialog(PKDetailendActivity.this).builder();
        myDialog.setMsg(getString(R.string.choose_compose_type)).setCancelable(true)
                .setPNGButton(getString(R.string.choose_compose_chang), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                }).setGIFButton(getString(R.string.choose_compose_gif), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        }).setNextButton(getString(R.string.next_edit_iimage), new View.OnClickListener() {//进入编辑界面
            @Override
            public void onClick(View v) {
                toast("提交号码，保存到后台。");
            }
        }).show();
        if (!myDialog.getTag()) {

        }
    }
}
