/*
 * Shows the community screen: a looping banner carousel on top and, below it, one titled
 * two-column grid of works per section. Two network requests start from initData. Their callbacks
 * store parsed results in fields (listbanner, communityList, responsemsg), fall back to cached
 * JSON when the request fails, and post numeric message codes that handMsg turns into UI work. The
 * carousel pads its fragment list with a copy of the last banner in front and a copy of the first
 * at the end, and onPageSelected plus the 3-second 666 message loop keep the page and indicator in
 * the real range. Tapping a work copies that section's ids into parallel lists before the detail
 * screen opens.
 */
package com.talrivik.tosingpk.module.ui.home;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talrivik.tosingpk.R;
import com.talrivik.tosingpk.common.utils.AppUtil;
import com.talrivik.tosingpk.common.utils.DensityUtil;
import com.talrivik.tosingpk.common.utils.LogUtils;
import com.talrivik.tosingpk.common.utils.SharedPrefManager;
import com.talrivik.tosingpk.common.view.Indicator;
import com.talrivik.tosingpk.common.view.SpaceItemDecoration;
import com.talrivik.tosingpk.module.base.AdapterListListener;
import com.talrivik.tosingpk.module.base.BaseApplication;
import com.talrivik.tosingpk.module.engine.JsonParserFirst;
import com.talrivik.tosingpk.module.engine.LoginedDialog;
import com.talrivik.tosingpk.module.entry.Banner;
import com.talrivik.tosingpk.module.entry.CommunityBean;
import com.talrivik.tosingpk.module.entry.OriginIndex;
import com.talrivik.tosingpk.module.entry.User;
import com.talrivik.tosingpk.module.ui.base.BaseActivity;
import com.talrivik.tosingpk.module.ui.home.adapter.BananaPagerAdapter;
import com.talrivik.tosingpk.module.ui.home.adapter.FragmentVideo1;
import com.talrivik.tosingpk.module.ui.home.adapter.MyWorkAdapter2;
import com.talrivik.tosingpk.module.ui.home.adapter.WorkAdapter2;
import com.talrivik.tosingpk.module.ui.home.net.HomeSingNet;
import com.talrivik.tosingpk.module.ui.home.net.HomeSingNet2;
import com.talrivik.tosingpk.module.ui.origin.OriginDetailsActivity;
import com.talrivik.tosingpk.module.ui.personal.HisHomeActivity;
import com.talrivik.tosingpk.module.ui.personal.PersonalActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * 歌王社区
 */
public class CommunityActivity extends BaseActivity implements View.OnClickListener, AdapterListListener<List<CommunityBean.OriginalListBean>> {
    private ViewPager viewPager;
    private Indicator indicator;
    private BananaPagerAdapter pagerAdapte;
    private ImageView bt_back, bt_right;
    private TextView top_text;
    private ImageView hoist_pk;
    private String workId;
    private String userId;
    private String songId;
    private String name;
    private String singerName;
    private int index;
    private MyWorkAdapter2 mAdapter;
    /**
     * Banner list parsed from the top request or its cache; stays null until a callback assigns
     * it, and handMsg case 3 does nothing while it is null.
     */
    List<Banner> listbanner = null;
    /**
     * One fragment per non-null banner after initViewPagerData; initPage then adds a wrap copy at
     * each end, hence a LinkedList with addFirst/addLast, and real banner k sits at pager position
     * k+1.
     */
    private final LinkedList<FragmentVideo1> fragmentList = new LinkedList<>();
    /**
     * Filled together by getIntentData from one section's items, so the same index in workIds,
     * songIds and userIds describes the same work and matches the position passed to startMusic.
     */
    private final ArrayList<String> workIds = new ArrayList<>();//原唱作品Ids
    private final ArrayList<String> songIds = new ArrayList<>();//原唱歌曲Ids
    private final ArrayList<String> userIds = new ArrayList<>();//原唱用户Ids
    private final ArrayList<String> names = new ArrayList<>();
    private final ArrayList<String> singerNames = new ArrayList<>();
    List<CommunityBean.OriginalListBean> listorigin = null;
    OriginIndex reboOrigin = null;
    OriginIndex sfOrigin = null;
    OriginIndex topOrigin = null;
    private int ImageOnFail = R.drawable.tv_mv; // 加载图片失败图片
    private int rowWidth = 0;//右边的宽
    /**
     * Server message for a non-zero, non-login return code; written in the callback before message
     * 1 is sent, so the toast reads the new text.
     */
    String responsemsg = null;
    /**
     * Sent as a string with the lower-section request; only ever 1 in this class.
     */
    private int page = 1;
    LinearLayout community_list;
    /**
     * Sections of the lower part, each with a title, an id and its own list of works; assigned
     * from a network callback and read by showListData.
     */
    private List<CommunityBean> communityList;

    /**
     * Dispatcher for the codes posted by the request callbacks and the carousel timer: 0 draws the
     * sections, 1 toasts responsemsg, 3 builds the carousel, 234 opens the login dialog, 666
     * advances the banner, and -1 does nothing.
     */
    @Override
    public void handMsg(Message msg) {
        switch (msg.what) {
            case 0:
                showListData();
                break;
            case 1:
                toast(responsemsg);
                break;
            case 3:
                if (listbanner != null) {
                    // Order matters: initViewPagerData fills fragmentList first, then initPage
                    // adds the wrap copies and attaches the adapter, and only then can the timer
                    // start.
                    initViewPagerData();
                    initPage();
                    // Example with 3 banners: the pager holds 5 pages and starts at 1, so the
                    // first tick 30 ms later computes (1 % 3) + 1 = 2 and moves straight to the
                    // second banner; with a single banner it computes 1 and stays put.
                    handler.sendEmptyMessageDelayed(666, 30); // 发起同步信息
                }
                break;
            case 234:
                LoginedDialog.loginedOpen(this);
                break;
            case 666:// 同步viewpager
                if (pagerAdapte != null && viewPager != null && indicator != null) {
                    // count includes the two wrap copies, so count - 2 is the number of real
                    // banners; with fewer than three pages the loop ends without rescheduling.
                    int count = pagerAdapte.getCount();
                    if (count > 2) {
                        index = viewPager.getCurrentItem();
                        // Steps through real positions 1..n and wraps: with n = 3, current 3 gives
                        // (3 % 3) + 1 = 1, so after the last banner the pager animates back to the
                        // first real page instead of onto the trailing copy.
                        index = (index % (count - 2)) + 1;

                        viewPager.setCurrentItem(index, true);
                        // The indicator is zero-based while real pages start at 1, hence index -
                        // 1.
                        indicator.setIndex(index - 1);
                        // Reschedules itself, so one pending 666 keeps the loop running every 3
                        // seconds until a drag removes it.
                        handler.sendEmptyMessageDelayed(666, 3000);
                    }
                }
                break;
            case -1:
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_community);
        // Views are looked up before listeners are attached and before the requests start, since
        // both the listeners and the callbacks' later UI work use these fields.
        initView();
        initEvents();
        initData();
    }

    public void initView() {
        bt_back = (ImageView) findViewById(R.id.back_last);
        top_text = (TextView) findViewById(R.id.center_text);
        bt_right = (ImageView) findViewById(R.id.back_next);
        hoist_pk = (ImageView) findViewById(R.id.im_hoist_pk);
        top_text.setText(getString(R.string.gewang_community));
        bt_right.setVisibility(View.VISIBLE);
        bt_right.setImageResource(R.mipmap.comment_right_vs);
        viewPager = (ViewPager) findViewById(R.id.homeactivity_sing_vp);
        indicator = (Indicator) findViewById(R.id.homeactivity_indicator);
        community_list = (LinearLayout) findViewById(R.id.ll_community_list);
    }

    public void initEvents() {
        bt_back.setOnClickListener(this);
        bt_right.setOnClickListener(this);
        hoist_pk.setOnClickListener(this);
        // Pauses auto-advance while the user drags and restarts the 3-second countdown on release;
        // returning false leaves the touch to the ViewPager so swiping still works.
        viewPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP:
                        // Removing first keeps at most one 666 pending, so repeated releases
                        // cannot stack several timers.
                        handler.removeMessages(666);
                        handler.sendEmptyMessageDelayed(666, 3000);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // 拿掉同步信息
                        handler.removeMessages(666);
                        break;
                }
                return false;
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // 切换指示器
                if (listbanner.size() > 1) {
                    // Pages 0 and size+1 are the wrap copies; landing on either jumps without
                    // animation to the matching real page so the swipe looks endless, e.g. with 3
                    // banners page 0 jumps to 3 (indicator 2) and page 4 jumps to 1 (indicator 0);
                    // this runs only with at least two banners.
                    if (position < 1) { // 第一页,也就是真实的最后一个图片
                        int lastPage = listbanner.size();
                        viewPager.setCurrentItem(lastPage, false);
                        indicator.setIndex(lastPage - 1);
                    } else {
                        if (position > listbanner.size()) { // 最后一页
                            viewPager.setCurrentItem(1, false);
                            indicator.setIndex(0);
                        } else {
                            indicator.setIndex(position - 1);
                        }
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    public void initData() {
        getTopData();//获取歌王社区顶部数据
        getOriginIndex();//获取歌王社区下面部分数据
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Both the top-right button and the PK image open the same screen.
            case R.id.im_hoist_pk:
            case R.id.back_next:
                Intent intent = new Intent(this, HoistPKActivity.class);
                startActivity(intent);
                break;
            case R.id.back_last:
                finishActivity();
                break;
            default:
                break;
        }
    }

    /**
     * 动态显示歌曲列表列表
     */
    private void showListData() {
        // Builds one inflated section per entry, in list order, and appends it to community_list;
        // the container is not cleared first, so each run adds another full set of sections.
        if (communityList != null) {
            for (int i = 0; i < communityList.size(); i++) {
                final View list_detail = View.inflate(this, R.layout.item_community_data, null);
                RecyclerView listRv = (RecyclerView) list_detail.findViewById(R.id.rcv_community_music_list);
                TextView name = (TextView) list_detail.findViewById(R.id.tv_type_name);
                TextView more = (TextView) list_detail.findViewById(R.id.tv_community_more);
                WorkAdapter2 listAdapter = new WorkAdapter2(this);
                listAdapter.setDataList(communityList.get(i).getOriginalList());
                // Same branching as the activity's own click method, but bound to this section's
                // list, so getIntentData copies ids from the tapped section only.
                listAdapter.setListener(new AdapterListListener<List<CommunityBean.OriginalListBean>>() {
                    @Override
                    public void click(int opt, int position, List<CommunityBean.OriginalListBean> item) {
                        switch (opt) {
                            case 1:// 原唱列表
                                getIntentData(item);
                                startMusic(position);
                                break;
                            case 2:// 点击进入个人主页
                                Intent intent;
                                User user = BaseApplication.getUser_2();
                                // Own profile when the work's user id equals the logged-in user's
                                // id; with no logged-in user every tap goes to the other-user
                                // screen with hisId.
                                if (user != null && item.get(position).getUserId().equals(user.getUserId())) {
                                    intent = new Intent(CommunityActivity.this, PersonalActivity.class);
                                } else {
                                    intent = new Intent(CommunityActivity.this, HisHomeActivity.class);
                                    intent.putExtra("hisId", item.get(position).getUserId());
                                }
                                startActivity(intent);
                                break;
                            default:
                                break;
                        }
                    }
                });
                // Two columns with 10 dp spacing converted to pixels; nested scrolling is turned
                // off so the outer page scrolls instead of each grid.
                listRv.setLayoutManager(new GridLayoutManager(this, 2));
                listRv.addItemDecoration(new SpaceItemDecoration(DensityUtil.dip2px(this, 10)));
                listRv.setNestedScrollingEnabled(false);
                listRv.setAdapter(listAdapter);
                community_list.addView(list_detail);
                name.setText(communityList.get(i).getTitle());
                // A final copy of i is captured so each more button opens the detail list for its
                // own section's id and title.
                final int finalI = i;
                more.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(CommunityActivity.this, HistoryDetailListActivity.class);
                        intent.putExtra("activityId", communityList.get(finalI).getId());
                        intent.putExtra("title", communityList.get(finalI).getTitle());
                        startActivity(intent);
                    }
                });
            }
        }
    }


    /**
     * Listener entry point for adapters that use the activity itself: opt 1 opens the work detail
     * at position within item, opt 2 opens a profile for the work's author, and other opts are
     * ignored.
     */
    @Override
    public void click(int opt, int position, List<CommunityBean.OriginalListBean> item) {
        switch (opt) {
            case 1:// 原唱列表
                // The id lists must be refilled before startMusic, because it sends whatever those
                // lists hold at call time.
                getIntentData(item);
                startMusic(position);
                break;
            case 2:// 点击进入个人主页
                LogUtils.sysout("5555555555555 点击了头像：");
                Intent intent;
                User user = BaseApplication.getUser_2();
                if (user != null && item.get(position).getUserId().equals(user.getUserId())) {
                    intent = new Intent(this, PersonalActivity.class);
                } else {
                    intent = new Intent(this, HisHomeActivity.class);
                    intent.putExtra("hisId", item.get(position).getUserId());
                }
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * Sends the three parallel id lists plus the tapped index under the key postion, so the detail
     * screen gets both the starting work and the rest of the same section.
     */
    private void startMusic(int postion) {
        Intent intent = new Intent(this, OriginDetailsActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Bundle bundle = new Bundle();
        bundle.putStringArrayList("workIds", workIds);
        bundle.putStringArrayList("songIds", songIds);
        bundle.putStringArrayList("userIds", userIds);
        intent.putExtras(bundle);
        intent.putExtra("postion", postion);
        startActivity(intent);
    }

    /**
     * 初始化轮播图数据
     */
    private void initViewPagerData() {
        // Null banners are skipped, so fragment positions can differ from listbanner indices if
        // the list holds nulls; the banner item is attached only when its url is non-empty.
        if (listbanner.size() > 0) {
            for (int i = 0; i < listbanner.size(); i++) {
                Banner homeBean = listbanner.get(i);
                if (homeBean != null) {
                    FragmentVideo1 video1 = new FragmentVideo1();
                    video1.setImgUrl(homeBean.getImgAdv());
                    if (homeBean.getUrl() != null && homeBean.getUrl().length() > 0) {
                        video1.setBannerItem(homeBean);
                    }
                    fragmentList.add(video1);
                    String light = homeBean.getUrl();

                }
            }
        }
    }

    /**
     * 获取意图数据
     *
     * @param item
     */
    private void getIntentData(List<CommunityBean.OriginalListBean> item) {
        // A null or empty list returns without clearing, so the lists keep the previous section's
        // ids.
        if (item != null && item.size() > 0) {
            workIds.clear();
            songIds.clear();
            userIds.clear();
            names.clear();
            singerNames.clear();
            // Values are appended in item order, keeping the three lists index-aligned; duplicates
            // are kept as they come.
            for (int i = 0; i < item.size(); i++) {
                songId = item.get(i).getSongId();
                userId = item.get(i).getUserId();
                workId = item.get(i).getId();
                workIds.add(workId);
                songIds.add(songId);
                userIds.add(userId);
            }
        }
    }

    private void initPage() {
        // 点
        if (listbanner != null && listbanner.size() > 0) {
            // The indicator gets the real banner count, not the padded page count; padding and
            // radius are converted from 8 dp and 4 dp.
            indicator.setCount(listbanner.size());
            indicator.setPadding(DensityUtil.dip2px(this, 8));
            indicator.setRadius(DensityUtil.dip2px(this, 4));
            // Each real fragment receives its own position and an empty click listener.
            for (int i = 0; i < fragmentList.size(); i++) {
                fragmentList.get(i).setiOnItemClickListener(i, new FragmentVideo1.IOnItemClickListener() {
                    @Override
                    public void onItemClick() {

                    }
                });
            }
            // The leading copy takes the last real banner's image and listener, the trailing copy
            // the first's, so banners A, B, C become pages C, A, B, C, A.
            FragmentVideo1 fragmentVideo1 = new FragmentVideo1();
            fragmentVideo1.setImgUrl(fragmentList.get(fragmentList.size() - 1).getImgUrl());
            fragmentVideo1.setiOnItemClickListener(fragmentList.size() - 1, fragmentList.get(fragmentList.size() - 1).getiOnItemClickListener());
            FragmentVideo1 fragmentVideoN = new FragmentVideo1();
            fragmentVideoN.setImgUrl(fragmentList.get(0).getImgUrl());
            fragmentVideoN.setiOnItemClickListener(0, fragmentList.get(0).getiOnItemClickListener());
            fragmentList.addFirst(fragmentVideo1);
            fragmentList.addLast(fragmentVideoN);
            pagerAdapte = new BananaPagerAdapter(getSupportFragmentManager(), fragmentList);
            viewPager.setAdapter(pagerAdapte);
            viewPager.getChildCount();
            // Page 0 is the copy of the last banner, so the first real banner is page 1.
            viewPager.setCurrentItem(1); // swipe初始设置
            BaseApplication.state = 0;
        }
    }

    /**
     * 获取歌王社区顶部数据
     */
    private void getTopData() {
        // Fetches the carousel banners; both callbacks parse the JSON array under the key data
        // into listbanner and post message 3 to build the carousel.
        HomeSingNet2.api_choosebanan(this, BaseApplication.getOpenId(), BaseApplication.getUserId_2(), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                handler.sendEmptyMessage(-1);
                /**
                 *  //获取本地banner的数据
                 */
                String data = SharedPrefManager.getInstance().getCacheApichooseMusicB();
                if (data != null && !data.equals("")) {
                    listbanner = Banner.arrayBannerFromData(data, "data");
                    if (listbanner != null) {
                        handler.sendEmptyMessage(3);
                    } else {
                        LogUtils.sysout("没有保存数据");
                    }
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String data = response.body().string();
                LogUtils.sysout("歌王社区banner返回数据：" + data);
                int code = JsonParserFirst.getRetCode(data);
                // Return code 0 means success; the raw response is cached only after it parsed to
                // a non-null list.
                if (code == 0) {
                    listbanner = Banner.arrayBannerFromData(data, "data");
                    if (listbanner != null) {
                        handler.sendEmptyMessage(3);
                        SharedPrefManager.getInstance().cacheApioriginBanner(data);
                    }
                } else {
                    // Any other code tries the cached banners first; only when that yields nothing
                    // does code 2 or 3 open the login dialog 100 ms later, and other codes are
                    // just logged.
                    handler.sendEmptyMessage(-1);
                    String savedata = SharedPrefManager.getInstance().getCacheApichooseMusicB();
                    if (data != null && !data.equals("")) {
                        listbanner = Banner.arrayBannerFromData(savedata, "data");
                        if (listbanner != null) {
                            handler.sendEmptyMessage(3);
                        } else if (code == 2 || code == 3) {
                            handler.sendEmptyMessageDelayed(234, 100);
                        } else {
                            LogUtils.sysout("没有保存数据");
                        }
                    }
                }
            }
        });
    }


    /**
     * 获取歌王社区下面部分，
     */
    private void getOriginIndex() {
        String token = "" + AppUtil.getdeviceid(this);
        // Requests the lower sections for the current page.
        HomeSingNet.api_originIndex(BaseApplication.getUserId_2(), BaseApplication.getOpenId(), AppUtil.getdeviceid(this), page + "", new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.sysout("歌王社区下面部分请求错误！");
                // The failure path parses the cached sections and sends message 0 to draw them.
                handler.sendEmptyMessageDelayed(-1, 1000);
                // closeProgressDialog is called on both the failure and the response path.
                closeProgressDialog();
                /**
                 * 获取缓存的歌王社区数据
                 */
                String data = SharedPrefManager.getInstance().getCacheApioriginIndex();
                if (data != null && !data.equals("")) {
                    communityList = CommunityBean.arrayCommunityBeanFromData(data, "data");
                    if (communityList != null) {
                        handler.sendEmptyMessage(0);
                    }
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                closeProgressDialog();
                String data = response.body().string();
                LogUtils.sysout("歌王社区下面部分请求返回结果:" + data);
                int ret = JsonParserFirst.getRetCode(data);
                // Code 0 parses the sections, caches the raw JSON and draws them after one second;
                // codes 2 and 3 open the login dialog; any other code toasts the server message
                // after one second.
                if (ret == 0) {
                    communityList = CommunityBean.arrayCommunityBeanFromData(data, "data");
                    if (communityList != null && !communityList.equals("")) {
                        SharedPrefManager.getInstance().cacheApioriginIndex(data);
                        handler.sendEmptyMessageDelayed(0, 1000);
                    }
                } else if (ret == 2 || ret == 3) {
                    handler.sendEmptyMessageDelayed(234, 100);
                } else {
                    responsemsg = JsonParserFirst.getRetMsg(data);
                    handler.sendEmptyMessageDelayed(1, 1000);
                }
            }
        });
    }
}
