/*
 * Shows the details of one PK activity, chosen by the "pkid" intent extra, and lets the user share
 * it or submit a contact phone number. onCreate binds the views, sizes the cover, wires the clicks
 * and then starts the okhttp detail request in getDataes. The network callbacks only store the
 * parsed PKDetailHome in mPKDetailHome and post a message code to the handler inherited from
 * BaseActivity; handMsg reads that code and calls initData to fill the text and images. The
 * title-bar share button checks login, requests runtime permissions on API 23+, and opens a share
 * board through goToShare. The phone path collects a number in OneButtonAlertDialog and submits it
 * through sendActiviyPhone, which updates the stored user and redraws the screen.
 */
package com.talrivik.tosingpk.module.ui.pkdetail;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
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
import com.talrivik.tosingpk.module.base.BaseApplication;
import com.talrivik.tosingpk.module.constance.NetInterface;
import com.talrivik.tosingpk.module.engine.JsonParserFirst;
import com.talrivik.tosingpk.module.engine.LoginedDialog;
import com.talrivik.tosingpk.module.entry.PKDetailHome;
import com.talrivik.tosingpk.module.entry.User;
import com.talrivik.tosingpk.module.ui.base.BaseActivity;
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

import okhttp3.Call;
import okhttp3.Response;

public class PKDetailNewActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Activity id from the launching intent; null or empty stops the detail request in
     * getDetildata, and it is also forwarded to the info and search screens.
     */
    String pkid = null;
    /**
     * Number to submit: prefilled from the user's stored activity phone before the dialog opens
     * and replaced by the dialog's entry on confirm; an empty value makes sendActiviyPhone send
     * nothing.
     */
    String userphone = "";
    /**
     * Text toasted by message 2; it keeps this default until a successful phone submission
     * overwrites it with the server's message.
     */
    String responsemsg = "网络异常";
    private ImageView bt_back;
    private TextView top_text;
    private TextView pkdetail_times, pkdetail_content, pkdetail_title, pkdetail_remark1, pkdetail_remark2, pkdetail_remark3, pkdetail_prize1, pkdetail_prize2, pkdetail_prize3;
    private ImageView pkdetail_imgCover, pkdetail_grade1, pkdetail_grade2, pkdetail_grade3;
    private TextView pk_phone, call_phone;
    private ImageView bt_right, iv_right;
    private TextView right_text;
    private TextView info_phone;
    private Button want_pk;
    /**
     * Screen width in pixels, set in onCreate before initCover reads it; it is zero until then.
     */
    private int cover_width = 0;
    OneButtonAlertDialog myDialog;
    /**
     * Starts as an empty instance rather than null, so goToShare relies on the getActivity() check
     * to detect data that never loaded; the network callbacks replace it after a successful parse.
     */
    PKDetailHome mPKDetailHome = new PKDetailHome();
    private TextView look_info_detail;
    /**
     * Logged-in user captured once in onCreate; it may be null, which hides info_phone and leaves
     * userphone empty.
     */
    private User user;
    FragmentTopWork mFragmentTopWork;
    FragmentNewWork mFragmentNewWork;
    /**
     * Link used by the share board; goToShare sets it from the activity's share URL or falls back
     * to NetInterface.SHARE_URL.
     */
    private String shareYCUrl;
    private UMShareListener mShareListener;
    private ShareAction mShareAction;
    private SHARE_MEDIA share_media = SHARE_MEDIA.ALIPAY;
    /**
     * Share callback that only logs outcomes; on success for any platform other than
     * WEIXIN_FAVORITE it calls sendShareData with type "1" and an empty material id.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            com.umeng.socialize.utils.Log.d("plat", "platform" + platform);
            // Matches by enum name, so only the constant named exactly WEIXIN_FAVORITE takes this
            // branch.
            if (platform.name().equals("WEIXIN_FAVORITE")) {
                LogUtils.sysout("分享成功啦---------");
            } else {
                LogUtils.sysout("分享成功啦++++++++");
                sendShareData("1", "");
            }
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Toast.makeText(PKDetailNewActivity.this, platform + " 分享失败啦", Toast.LENGTH_SHORT).show();
            if (t != null) {
                com.umeng.socialize.utils.Log.d("throw", "throw:" + t.getMessage());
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
        // Codes come from the network callbacks: 0 after the detail loads, 2 after the phone
        // submission succeeds, -1 on any request or server error, and 234 when the server answers
        // with code 2 or 3. Codes not listed here do nothing.
        switch (msg.what) {
            case 2:
                toast(responsemsg);
                // Redraws after a phone submission so info_phone visibility reflects the user's
                // updated data.
                initData();
                break;
            case 0:
                initData();
                break;
            case -1:
                toast("联网登录出现网络异常错误");
                break;
            case 234:
                LoginedDialog.loginedOpen(this);
                break;

        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pkdetail_new);
        pkid = getIntent().getStringExtra("pkid");
        user = BaseApplication.getUser_2();
        cover_width = getResources().getDisplayMetrics().widthPixels;
        // initView must run first because initCover and initEvents use the fields it sets; the
        // request starts last so its results find the views already bound.
        initView();
        initCover();
        initEvents();
        getDetildata();

    }

    // 16:9 cover sized to the screen width
    private void initCover() {
        // Integer math: a 1080 px wide screen gives 1080 * 9 / 16 = 607 px of height, dropping the
        // half pixel.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(cover_width, cover_width * 9 / 16);
        pkdetail_imgCover.setLayoutParams(params);
        pkdetail_imgCover.invalidate();
    }


    /**
     * Copies mPKDetailHome into the views. It expects a non-null activity and reads up to three
     * prizes by index 0 to 2; a shorter list or missing activity throws, and the catch leaves
     * the views set so far filled and the rest unchanged.
     */
    public void initData() {
        PKDetailHome mPKDetailHome1 = mPKDetailHome;
        try {
            if (mPKDetailHome1 != null) {
                // info_phone is visible only for a logged-in user who has a non-empty phone.
                if (user != null && user.getPhone() != null && !user.getPhone().equals("")) {
                    info_phone.setVisibility(View.VISIBLE);
                } else {
                    info_phone.setVisibility(View.GONE);
                }

                // Prefixes the pk_new_text resource to the activity's date range.
                pkdetail_times.setText(getString(R.string.pk_new_text) + mPKDetailHome.getActivity().getDateDuring());
                pkdetail_content.setText(mPKDetailHome.getActivity().getIntroduce());
                pkdetail_title.setText(mPKDetailHome.getActivity().getTitle());
                ImageLoader.getImageViewLoad(pkdetail_imgCover, mPKDetailHome.getActivity().getImgCover(), R.mipmap.activity_bg);
                // The phone line and the call button are shown or hidden together; the call button
                // dials the same number read here.
                if (mPKDetailHome.getActivity().getPhone() != null && !mPKDetailHome.getActivity().getPhone().equals("")) {
                    pk_phone.setText(getString(R.string.pk_new_text1) + mPKDetailHome.getActivity().getPhone());
                    pk_phone.setVisibility(View.VISIBLE);
                    call_phone.setVisibility(View.VISIBLE);
                } else {
                    pk_phone.setVisibility(View.GONE);
                    call_phone.setVisibility(View.GONE);
                }
                // Prizes are filled one entry at a time, so the entries before a missing one still
                // show. Each prize image falls back to default_icon while loading or when the URL
                // is missing.
                pkdetail_remark1.setText(mPKDetailHome.getActivityPrize().get(0).getRemark());
                pkdetail_prize1.setText(mPKDetailHome.getActivityPrize().get(0).getPrizeName());
                ImageLoader.getImageViewLoad(pkdetail_grade1, mPKDetailHome.getActivityPrize().get(0).getImgPrize(), R.drawable.default_icon);
                pkdetail_remark2.setText(mPKDetailHome.getActivityPrize().get(1).getRemark());
                pkdetail_prize2.setText(mPKDetailHome.getActivityPrize().get(1).getPrizeName());
                ImageLoader.getImageViewLoad(pkdetail_grade2, mPKDetailHome.getActivityPrize().get(1).getImgPrize(), R.drawable.default_icon);
                pkdetail_remark3.setText(mPKDetailHome.getActivityPrize().get(2).getRemark());
                pkdetail_prize3.setText(mPKDetailHome.getActivityPrize().get(2).getPrizeName());
                ImageLoader.getImageViewLoad(pkdetail_grade3, mPKDetailHome.getActivityPrize().get(2).getImgPrize(), R.drawable.default_icon);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Looks up every view. The shared title bar is reused: back_next becomes the share button, and
     * back_next_imageview gets the search icon but stays hidden.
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
        pk_phone = (TextView) findViewById(R.id.tv_pk_phone);
        call_phone = (TextView) findViewById(R.id.tv_call_phone);
        bt_back = (ImageView) findViewById(R.id.back_last);
        top_text = (TextView) findViewById(R.id.center_text);
        iv_right = (ImageView) findViewById(R.id.back_next_imageview);
        bt_right = (ImageView) findViewById(R.id.back_next);
        right_text = (TextView) findViewById(R.id.back_next_left);
        top_text.setText(getString(R.string.pk_detail));
        bt_right.setVisibility(View.VISIBLE);
        iv_right.setVisibility(View.GONE);
        bt_right.setImageResource(R.mipmap.app_share_count_w);
        iv_right.setImageResource(R.mipmap.search);
        look_info_detail = (TextView) findViewById(R.id.tv_look_info_detail);
        want_pk = (Button) findViewById(R.id.bt_want_pk);

    }

    /**
     * All clickable views share this activity as their listener, and onClick dispatches by view
     * id.
     */
    public void initEvents() {
        info_phone.setOnClickListener(this);
        bt_back.setOnClickListener(this);
        bt_right.setOnClickListener(this);
        right_text.setOnClickListener(this);
        iv_right.setOnClickListener(this);
        call_phone.setOnClickListener(this);
        look_info_detail.setOnClickListener(this);
        want_pk.setOnClickListener(this);
    }

    public void getDetildata() {
        // With no pkid a toast is shown and no request is made, so the views keep their layout
        // defaults.
        if (pkid == null || pkid.equals("")) {
            toast("初始化数据出错.");
        } else {
            getDataes();
        }
    }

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
            case R.id.tv_look_info_phone:
                // Prefill with the previously stored activity phone so the dialog shows the last
                // submitted number.
                if (user != null && user.getActivityPhone() != null && !user.getActivityPhone().equals("")) {
                    userphone = user.getActivityPhone();
                } else {
                    userphone = "";
                }

                showWindow();
                break;
            case R.id.tv_call_phone:
                toast("致电TA");
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE}, 124);
                    break;
                }
                // ACTION_CALL places the call directly instead of opening the dialer, using the
                // number from the loaded activity.
                Intent phoneIntent = new Intent("android.intent.action.CALL",
                        Uri.parse("tel:" + mPKDetailHome.getActivity().getPhone()));
                startActivity(phoneIntent);
                break;
            case R.id.back_next_imageview:

                Intent searchIntent = new Intent(this, SearchWorkActivity.class);
                searchIntent.putExtra("pkid",pkid);
                startActivity(searchIntent);
                break;
            case R.id.back_next:
                // Without a logged-in user, the login check dialog is shown and no share board
                // opens.
                if (BaseApplication.getUser_2() == null || BaseApplication.getUser_2().equals("")) {
                    LoginedDialog.loginedcheck(this);
                } else {
                    // On API 23+, sharing waits for the permission result;
                    // onRequestPermissionsResult calls goToShare for request code 123 whatever the
                    // grant results are.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        String[] mPermissionList = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CALL_PHONE, Manifest
                                .permission.READ_LOGS, Manifest.permission.READ_PHONE_STATE, Manifest.permission
                                .WRITE_EXTERNAL_STORAGE, Manifest.permission.SET_DEBUG_APP, Manifest.permission
                                .SYSTEM_ALERT_WINDOW, Manifest.permission.GET_ACCOUNTS, Manifest.permission
                                .WRITE_APN_SETTINGS};
                        ActivityCompat.requestPermissions(this, mPermissionList, 123);
                    } else {
                        goToShare();
                    }
                }
                break;

        }
    }

    @Override
    public void onBackPressed() {
        // Back first closes the left drawer if it is open, and only then leaves the activity.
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
        // Forwards the result to UMShareAPI so the share SDK can finish callbacks for platforms
        // that return through an activity result.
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
        switch (requestCode) {
            case 123:
                goToShare();
                break;
        }

    }

    public void goToShare() {
        // Sharing needs the loaded detail because the title, description and link all come from
        // its activity.
        if (mPKDetailHome == null || mPKDetailHome.getActivity() == null) {
            toast(getString(R.string.get_data_error));
        } else {
            shareYCUrl = mPKDetailHome.getActivity().getShareUrl();
            // An empty URL or one without "http" falls back to NetInterface.SHARE_URL.
            if (shareYCUrl == null || shareYCUrl.equals("") || !shareYCUrl.contains("http")) {
                shareYCUrl = NetInterface.SHARE_URL;
            }
            // Read once and captured by the board callback; it decides the thumbnail: the user's
            // head image when it looks like an http URL, otherwise the activity_bg mipmap.
            String mUMImage = BaseApplication.getUser_2().getImgHead();
            mShareListener = new PKDetailNewActivity.CustomShareListener(this);
            BitmapFactory.decodeResource(getResources(), R.drawable.default_icon);
            // The board offers WeChat, WeChat Moments, Weibo, QQ and Qzone; each choice builds a
            // web share routed to mShareListener.
            mShareAction = new ShareAction(this).setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.SINA, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE)
                    .setShareboardclickCallback(new ShareBoardlistener() {
                        @Override
                        public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
                            if (share_media == SHARE_MEDIA.SMS) {
                                new ShareAction(PKDetailNewActivity.this)
                                        .withText("来自分享面板标题").setPlatform(share_media).setCallback(mShareListener).share();
                            } else {
                                if (mUMImage != null && !mUMImage.equals("") && mUMImage.contains("http")) {
                                    UMWeb web = new UMWeb(shareYCUrl);
                                    web.setTitle("" + mPKDetailHome.getActivity().getTitle());
                                    web.setDescription(mPKDetailHome.getActivity().getIntroduce());
                                    web.setThumb(new UMImage(PKDetailNewActivity.this, mUMImage));
                                    new ShareAction(PKDetailNewActivity.this).withMedia(web).setPlatform(share_media).setCallback(mShareListener).share();
                                } else {
                                    UMWeb web = new UMWeb(shareYCUrl);
                                    web.setTitle("" + mPKDetailHome.getActivity().getTitle());
                                    web.setDescription(mPKDetailHome.getActivity().getIntroduce());
                                    web.setThumb(new UMImage(PKDetailNewActivity.this, R.mipmap.activity_bg));
                                    new ShareAction(PKDetailNewActivity.this).withMedia(web).setPlatform(share_media).setCallback(mShareListener).share();
                                }
                            }
                        }
                    });
            // Opens the board only; the actual share starts when the user picks a platform in the
            // callback above.
            mShareAction.open();

        }

    }

    private void sendShareData(final String tempType, String materialId) {

    }


    /**
     * Holds the activity through a WeakReference so a pending share callback does not keep a
     * finished activity alive. It toasts per outcome, except that the platforms in the long list
     * get no toast on result or error.
     */
    private static class CustomShareListener implements UMShareListener {

        private WeakReference<PKDetailNewActivity> mActivity;

        private CustomShareListener(PKDetailNewActivity activity) {
            mActivity = new WeakReference<>(activity);
        }

        @Override
        public void onStart(SHARE_MEDIA platform) {


        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            if (platform.name().equals("WEIXIN_FAVORITE")) {
                Toast.makeText(mActivity.get(), platform + " 收藏成功啦", Toast.LENGTH_SHORT).show();
            } else if (platform == SHARE_MEDIA.MORE || platform == SHARE_MEDIA.SMS || platform == SHARE_MEDIA.EMAIL || platform == SHARE_MEDIA.FLICKR || platform == SHARE_MEDIA.FOURSQUARE || platform == SHARE_MEDIA.TUMBLR || platform == SHARE_MEDIA.POCKET || platform == SHARE_MEDIA.PINTEREST || platform == SHARE_MEDIA.INSTAGRAM || platform == SHARE_MEDIA.GOOGLEPLUS || platform == SHARE_MEDIA.YNOTE || platform == SHARE_MEDIA.EVERNOTE) {

            } else {
                Toast.makeText(mActivity.get(), platform + " 分享成功啦", Toast.LENGTH_SHORT).show();

            }

        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            if (platform == SHARE_MEDIA.MORE || platform == SHARE_MEDIA.SMS || platform == SHARE_MEDIA.EMAIL || platform == SHARE_MEDIA.FLICKR || platform == SHARE_MEDIA.FOURSQUARE || platform == SHARE_MEDIA.TUMBLR || platform == SHARE_MEDIA.POCKET || platform == SHARE_MEDIA.PINTEREST || platform == SHARE_MEDIA.INSTAGRAM || platform == SHARE_MEDIA.GOOGLEPLUS || platform == SHARE_MEDIA.YNOTE || platform == SHARE_MEDIA.EVERNOTE) {

            } else {
                Toast.makeText(mActivity.get(), platform + " 分享失败啦", Toast.LENGTH_SHORT).show();
                if (t != null) {
                    com.umeng.socialize.utils.Log.d("throw", "throw:" + t.getMessage());
                }
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            // Cancellation is toasted for every platform, including those skipped on result and
            // error.
            Toast.makeText(mActivity.get(), platform + " 分享取消了", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Sends user id, open id, device id and pkid. The callbacks run on an okhttp thread, so they
     * only replace mPKDetailHome and post handler messages instead of touching views.
     */
    private void getDataes() {
        // Concatenation turns a null device id into the text "null" instead of passing null.
        String deviceid = "" + AppUtil.getdeviceid(PKDetailNewActivity.this);
        HomeSingNet.api_Home_PK_Detail(BaseApplication.getUserId_2(), BaseApplication.getOpenId(), deviceid, pkid,
                new okhttp3.Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        LogUtils.sysout("PK活动详情数据请求失败");
                        // The error toast is posted first; the cached string from
                        // SharedPrefManager is then parsed, and if that works mPKDetailHome is
                        // replaced and message 11 is posted.
                        handler.sendEmptyMessage(-1);
                        String data = SharedPrefManager.getInstance().getCacheApiHotmusic();
                        if (data != null && !"".equals(data)) {
                            try {
                                mPKDetailHome = PKDetailHome.objectFromData(data, "data");

                                handler.sendEmptyMessage(11);
                            } catch (Exception ee) {
                                ee.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        // The body can be read only once, so the string is kept and reused for
                        // both logging and parsing.
                        String data = response.body().string();
                        LogUtils.sysout("PK活动详情返回数据 :" + data.toString());
                        int code = JsonParserFirst.getRetCode(data);

                        // A parse failure is caught and posts -1, so the screen stays unfilled
                        // and the error toast is shown.
                        if (code == 0) {
                            try {
                                mPKDetailHome = PKDetailHome.objectFromData(data, "data");

                                handler.sendEmptyMessage(0);
                            } catch (Exception e) {
                                e.printStackTrace();
                                handler.sendEmptyMessage(-1);
                            }
                        } else if (code == 2 || code == 3) {
                            // Server codes 2 and 3 open the login dialog after a 100 ms delay.
                            handler.sendEmptyMessageDelayed(234, 100);
                        } else {
                            handler.sendEmptyMessage(-1);
                        }
                    }
                });
    }

    /**
     * Submits userphone. On code 0 it stores the server message in responsemsg, records the number
     * on the user and posts 2; any failure posts -1. An empty number only logs.
     */
    private void sendActiviyPhone() {
        if (userphone != null && !userphone.equals("")) {
            String deviceid = "" + AppUtil.getdeviceid(this);
            HomeSingNet.api_Home_PK_submitPhone(BaseApplication.getUserId_2(), BaseApplication.getOpenId(), deviceid, userphone,
                    new okhttp3.Callback() {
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

                            if (code == 0) {
                                try {
                                    responsemsg = JsonParserFirst.getRetMsg(data);
                                    try {
                                        // Updates both the user captured in onCreate and the
                                        // application's current user, so the next prefill and
                                        // other readers of getUser_2 see the new number. A failure
                                        // here, such as a null user, is caught and message 2 is
                                        // still posted.
                                        user.setActivityPhone("" + userphone);
                                        BaseApplication.getUser_2().setActivityPhone("" + userphone);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    handler.sendEmptyMessage(2);


                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            } else {
                                handler.sendEmptyMessage(-1);
                            }
                        }
                    });
        } else {
            LogUtils.sysout("获取不到手机号码。");
        }
    }

    /**
     * Builds the dialog prefilled with userphone. Only the Next button acts: it reads the edited
     * number back from the dialog and submits it.
     */
    private void showWindow() {
        myDialog = new OneButtonAlertDialog(this).builder();
        myDialog.setMsg(getString(R.string.choose_compose_type))
                .setPhone(userphone)
                .setCancelable(true)
                .setPNGButton(getString(R.string.choose_compose_chang), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                })
                .setGIFButton(getString(R.string.choose_compose_gif), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                })
                .setNextButton(getString(R.string.next_edit_iimage), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        userphone = myDialog.getPhone();
                        sendActiviyPhone();
                    }
                })
                .show();
        if (!myDialog.getTag()) {

        }
    }
}
