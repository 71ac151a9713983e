/*
 * Shows one past contest's entries in a two-column grid, loading them from the server 20 at a
 * time, and opens a work or user screen when one is tapped. onCreate reads activityId and title
 * from the intent, and then initDataes asks for page 1. Its OkHttp callbacks post the page's list
 * to handler as message 11 for page 1 or 12 for later pages, and handMsg builds or extends the
 * adapter from that. Pull-to-refresh resets curPage and isLast and asks for page 1 again, while
 * load-more asks for the next page until a short page sets isLast. The raw JSON of a good page-1
 * reply is cached in SharedPrefManager and shown again if a later page-1 request fails.
 */
package com.talrivik.tosingpk.module.ui.home;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.talrivik.tosingpk.R;
import com.talrivik.tosingpk.common.utils.AppUtil;
import com.talrivik.tosingpk.common.utils.LogUtils;
import com.talrivik.tosingpk.common.utils.SharedPrefManager;
import com.talrivik.tosingpk.module.base.AdapterListListener;
import com.talrivik.tosingpk.module.base.BaseApplication;
import com.talrivik.tosingpk.module.engine.JsonParserFirst;
import com.talrivik.tosingpk.module.engine.LoginedDialog;
import com.talrivik.tosingpk.module.entry.HistoryDetailBean;
import com.talrivik.tosingpk.module.entry.OriginMore;
import com.talrivik.tosingpk.module.entry.User;
import com.talrivik.tosingpk.module.ui.base.BaseActivity;
import com.talrivik.tosingpk.module.ui.home.adapter.HistoryDetailAdapter;
import com.talrivik.tosingpk.module.ui.home.net.HomeSingNet2;
import com.talrivik.tosingpk.module.ui.origin.OriginDetailsActivity;
import com.talrivik.tosingpk.module.ui.personal.HisHomeActivity;
import com.talrivik.tosingpk.module.ui.personal.PersonalActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 历届列表
 */
public class HistoryDetailListActivity extends BaseActivity implements View.OnClickListener, AdapterListListener<List<HistoryDetailBean.ListBean>> {

    private ImageView bt_back;
    private TextView top_text;
    private ImageView bt_right;
    private TwinklingRefreshLayout refreshLayout;//刷新
    private RecyclerView recyclerView;
    private TextView no_data_show;
    private HistoryDetailBean hisDetailBean;//列表bean
    private List<HistoryDetailBean.ListBean> songList;//列表
    /**
     * Page number sent with the next request. Page 1 is the case that replaces the grid and writes
     * the cache in initDataes.
     */
    int curPage = 1;
    /**
     * The default "1" matches the default that getIntExtra uses in onCreate.
     */
    String activityId = "1";
    String type = "ycsf";
    String title = "";
    private HistoryDetailAdapter mAdapter;
    /**
     * Set once a page comes back with fewer than 20 items, or empty. After that, load-more only
     * shows a toast, and only refresh clears it.
     */
    private boolean isLast;//是否最后一页
    private int page = 1;//当前页
    /**
     * Every item shown so far: replaced on message 11 and appended to on message 12.
     */
    private List<HistoryDetailBean.ListBean> allSongList = new ArrayList<>();//总歌曲列表
    private int ImageOnFail = R.drawable.tv_mv;
    String responsemsg = null;
    private OriginMore nearperson;
    private OriginMore nearpersonall;
    private String userId;
    private String workId;
    private String songId;
    /**
     * Reused on each item click. They are rebuilt from the adapter's full list and handed to
     * OriginDetailsActivity with the tapped position.
     */
    private final ArrayList<String> workIds = new ArrayList<String>();
    private final ArrayList<String> songIds = new ArrayList<String>();
    private final ArrayList<String> userIds = new ArrayList<String>();
    private final ArrayList<String> names = new ArrayList<String>();


    @Override
    public void handMsg(Message msg) {
        switch (msg.what) {
            case -1:
                toast(getString(R.string.get_no_data));//数据异常
                break;
            case 1:
                no_data_show.setVisibility(View.VISIBLE);
                break;
            case 2:
                no_data_show.setVisibility(View.GONE);
                refreshLayout.setVisibility(View.VISIBLE);
                break;
            case 3:
                no_data_show.setVisibility(View.GONE);
                refreshLayout.setVisibility(View.VISIBLE);
                break;
            //数据
            case 11:
                // Message 11 replaces whatever was shown: a new adapter and layout manager are
                // made each time, so a refresh drops any pages loaded earlier.
                songList = (List<HistoryDetailBean.ListBean>) msg.obj;
                if (recyclerView == null || songList == null || songList.size() <= 0) {
                    recyclerView.setVisibility(View.GONE);
                    no_data_show.setVisibility(View.VISIBLE);
                } else {
                    mAdapter = new HistoryDetailAdapter(this);
                    mAdapter.setDataList(songList);
                    mAdapter.setListener(this);
                    // Two cells per row.
                    recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
                    recyclerView.setAdapter(mAdapter);
                    allSongList.clear();
                    allSongList.addAll(songList);
                    // Pages hold at most 20 items. For example, a first page of 13 items gives 13
                    // < 20, so isLast is set and load-more will not ask for page 2.
                    if (songList.size() < 20) {
                        isLast = true;
                    }
                }
                break;
            case 12:
                songList = (List<HistoryDetailBean.ListBean>) msg.obj;
                if (recyclerView != null && songList != null && songList.size() > 0) {
                    // If page 1 came back empty, no adapter exists yet, so this page is shown as
                    // the first one.
                    if (mAdapter == null) {
                        handMsg(Message.obtain(null, 11, songList));
                        break;
                    }
                    // The new page is appended to the adapter's data and the whole grid is
                    // redrawn, so earlier pages stay above it.
                    mAdapter.addDataList(songList);
                    mAdapter.notifyDataSetChanged();
                    allSongList.addAll(songList);
                    if (songList.size() < 20) {
                        isLast = true;
                    }
                } else {
                    // A missing or empty later page also ends paging.
                    isLast = true;
                }
                break;
            case 234:
                // Sent when the server answers with code 2 or 3. It opens the login dialog.
                LoginedDialog.loginedOpen(this);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history_detail);

        // The int extra becomes the string the request needs. For example, 7 becomes "7", and a
        // missing extra gives "1".
        activityId = "" + getIntent().getIntExtra("activityId", 1);
        title = getIntent().getStringExtra("title");

        initView();
        initEvents();
        initData();
    }

    public void initView() {
        bt_back = (ImageView) findViewById(R.id.back_last);
        top_text = (TextView) findViewById(R.id.center_text);
        bt_right = (ImageView) findViewById(R.id.back_next);


        top_text.setText(title);
        bt_right.setVisibility(View.GONE);
        bt_right.setImageResource(R.mipmap.comment_right_vs);


        no_data_show = (TextView) findViewById(R.id.fragment_works_default);
        refreshLayout = (TwinklingRefreshLayout) findViewById(R.id.refreshLayout);
        recyclerView = (RecyclerView) findViewById(R.id.fragment_works_lv);
        refreshLayout.setOnRefreshListener(new TwinklingRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(final TwinklingRefreshLayout refreshLayout) {
                // Both refresh and load-more wait 2000 ms before asking. finishRefreshing runs
                // right after the request is sent, not when its reply arrives.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        curPage = 1;
                        // Refresh sets curPage back to 1 and clears isLast so load-more can run again.
                        isLast = false;
                        initDataes("" + curPage);
                        refreshLayout.finishRefreshing();
                    }
                }, 2000);

            }

            @Override
            public void onLoadMore(final TwinklingRefreshLayout refreshLayout) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        curPage++;
                        // With isLast set, only a toast is shown. Otherwise the new curPage is
                        // requested, and its reply arrives later as message 12.
                        if (isLast) {
                            toast("没有更多的数据了");
                            refreshLayout.finishLoadmore();
                        } else {
                            initDataes("" + curPage);
                            refreshLayout.finishLoadmore();
                        }
                    }
                }, 2000);
            }
        });


    }

    public void initEvents() {
        bt_back.setOnClickListener(this);
        bt_right.setOnClickListener(this);
    }

    public void initData() {
        // The first load always starts at page 1, so its reply takes the message-11 and cache
        // path.
        curPage = 1;
        initDataes("" + curPage);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_last:
                finishActivity();
                break;
            case R.id.back_next:
                toast("历届回顾");
                break;
            default:
                break;
        }
    }

    @Override
    public void click(int opt, int position, List<HistoryDetailBean.ListBean> item) {
        switch (opt) {
            case 1:
                // The lists stay parallel: entry i of workIds, songIds and userIds all come from
                // item i, so position picks the tapped work in each. When item is null or empty,
                // the lists keep what the last click put in them.
                if (item != null && item.size() > 0) {

                    workIds.clear();
                    songIds.clear();
                    userIds.clear();
                    names.clear();
                    for (int i = 0; i < item.size(); i++) {
                        songId = item.get(i).getSongId();
                        userId = item.get(i).getUserId();
                        workId = item.get(i).getId();
                        workIds.add(workId);
                        songIds.add(songId);
                        userIds.add(userId);
                    }

                }

                Intent intent = new Intent(this, OriginDetailsActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                Bundle bundle = new Bundle();
                bundle.putStringArrayList("workIds", workIds);
                bundle.putStringArrayList("songIds", songIds);
                bundle.putStringArrayList("userIds", userIds);
                intent.putExtras(bundle);
                intent.putExtra("postion", position);
                startActivity(intent);
                break;
            case 2:
                //点击头像提示个人主页
                User user = BaseApplication.getUser_2();
                // With no logged-in user the condition is false, so the tap always opens
                // HisHomeActivity with hisId.
                if (user != null && item.get(position).getUserId().equals(user.getUserId())) {
                    intent = new Intent(this, PersonalActivity.class);//如果是自己，跳转到个人主页
                } else {
                    intent = new Intent(this, HisHomeActivity.class);//如果不是自己，跳转到他的主页
                    intent.putExtra("hisId", item.get(position).getUserId());
                }

                startActivity(intent);
                break;


        }
    }

    /**
     * 更多
     */
    private void initDataes(final String page) {
        // Sends openId, user id, device id, the page string and activityId. The callbacks only
        // post messages to handler and leave the views to handMsg.
        HomeSingNet2.api_More_History_Detail(BaseApplication.getOpenId(), BaseApplication.getUserId_2(), AppUtil.getdeviceid(this), page, activityId, new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.sysout("歌王社区更多");
                // The no-data toast is posted for every failure, before any cache fallback.
                handler.sendEmptyMessage(-1);
                // Only page 1 falls back to the cache. The JSON stored by the last good page-1
                // reply is parsed and posted as message 11, so the grid shows that old first page.
                // A parse error leaves the screen as it was.
                if (page.equals("1")) {
                    String data = SharedPrefManager.getInstance()
                            .getCacheApiHotmusic();
                    if (data != null && !"".equals(data)) {
                        try {
                            // The list from the cached bean is handed to case 11 with the message.
                            hisDetailBean = HistoryDetailBean
                                    .objectFromData(data, "data");
                            handler.obtainMessage(11, hisDetailBean != null ? hisDetailBean.getList() : null).sendToTarget();
                        } catch (Exception ee) {
                            ee.printStackTrace();
                        }
                    }
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String data = response.body().string();
                LogUtils.sysout("歌王社区更多:" + data.toString());
                // Code 0 means success. Codes 2 or 3 open login after 100 ms, and any other code
                // shows the no-data toast.
                int code = JsonParserFirst.getRetCode(data);
                if (code == 0) {
                    try {
                        HistoryDetailBean bean = HistoryDetailBean.objectFromData(data, "data");//得到一个bean对象
                        hisDetailBean = bean;
                        // The page's list goes with the message, so a later reply can't replace it.
                        List<HistoryDetailBean.ListBean> list = bean != null ? bean.getList() : null;//得到列表数据
                        if (page.equals("1")) {
                            // Only a good page-1 reply is cached, and it overwrites the entry
                            // stored before it.
                            SharedPrefManager.getInstance().CacheApiHotmusic(
                                    data);
                            handler.obtainMessage(11, list).sendToTarget();
                        } else {
                            handler.obtainMessage(12, list).sendToTarget();
                        }
                    } catch (Exception e) {
                        // A parse failure here posts no message, so the screen stays as it was.
                        e.printStackTrace();
                    }
                } else if (code == 2 || code == 3) {
                    handler.sendEmptyMessageDelayed(234, 100);
                } else {
                    handler.sendEmptyMessage(-1);
                }
            }
        });
    }
}
