/*
 * Lists past PK contests one per row, loading them 20 at a time, and opens
 * HistoryDetailListActivity for a tapped contest with its id and title. initData asks for page 1
 * and wires pull-to-refresh and load-more. initDataes posts each good reply to handler as message
 * 11 for page 1 or 12 for later pages, and handMsg builds or extends the adapter from that. The
 * page field holds the last page asked for. A failed later page posts message 13 to step page
 * back, and a failed page 1 shows the JSON cached from the last good page-1 reply.
 */
package com.talrivik.tosingpk.module.ui.home;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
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
import com.talrivik.tosingpk.module.entry.HotSong;
import com.talrivik.tosingpk.module.entry.PkHistoryBean;
import com.talrivik.tosingpk.module.ui.base.BaseActivity;
import com.talrivik.tosingpk.module.ui.home.adapter.PKHistoryAdapter;
import com.talrivik.tosingpk.module.ui.home.net.HomeSingNet;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 历届pk大赛
 */
public class HoistPKActivity extends BaseActivity implements View.OnClickListener, AdapterListListener<List<HotSong>> {

    private ImageView bt_back;
    private TextView top_text;
    private ImageView bt_right;
    private RecyclerView listView;
    private TextView no_data_show;
    /**
     * Every contest shown so far: replaced on message 11 and appended to on message 12.
     */
    private final List<PkHistoryBean.ListBean> allSongList = new ArrayList<>();
    private PKHistoryAdapter mAdapter;
    private TwinklingRefreshLayout refreshLayout;//刷新
    /**
     * Last page requested. Load-more raises it just before asking, refresh sets it to 1, and
     * message 13 steps it back after a failure.
     */
    private int page = 1;//当前页
    private int ImageOnFail = R.drawable.tv_mv;
    String responsemsg = null;
    private PkHistoryBean historyBean;//得到的整个bean
    private List<PkHistoryBean.ListBean> historyList;//列表
    /**
     * Set by a page with fewer than 20 items or an empty later page, and cleared only by refresh.
     */
    private boolean isLast;//是否最后一页

    @Override
    public void handMsg(Message msg) {
        switch (msg.what) {
            case 1:
                toast(responsemsg);
                break;
            case -1:
                toast(getString(R.string.get_no_data));
                break;
            //数据
            case 11:
                historyList = (List<PkHistoryBean.ListBean>) msg.obj;
                // An empty or missing page 1 changes nothing on screen. Otherwise a fresh adapter
                // and layout manager replace any pages shown before.
                if (listView != null && historyList != null && historyList.size() > 0) {
                    mAdapter = new PKHistoryAdapter(this);
                    mAdapter.setDataList(historyList);
                    listView.setLayoutManager(new LinearLayoutManager(this));
                    listView.setAdapter(mAdapter);
                    allSongList.clear();
                    allSongList.addAll(historyList);
                    // At most 20 per page. For example, 8 contests on page 1 gives 8 < 20, so
                    // load-more will not ask for page 2.
                    if (historyList.size() < 20) {
                        isLast = true;
                    }
                    //adapter的点击事件
                    mAdapter.setOnItemClickListener(new PKHistoryAdapter.OnRecyclerViewItemClickListener() {
                        @Override
                        public void onItemClick(View view, PkHistoryBean.ListBean data) {
                            // The contest's id goes in as activityId and its title fills the next
                            // screen's top bar.
                            Intent intent = new Intent(HoistPKActivity.this, HistoryDetailListActivity.class);
                            intent.putExtra("activityId", data.getId());
                            intent.putExtra("title", data.getTitle());
                            startActivity(intent);
                        }
                    });
                }
                break;
            case 12:
                historyList = (List<PkHistoryBean.ListBean>) msg.obj;
                if (listView != null && historyList != null && historyList.size() > 0) {
                    // If page 1 was empty, no adapter exists yet, so this page is shown as the
                    // first one.
                    if (mAdapter == null) {
                        handMsg(Message.obtain(null, 11, historyList));
                        break;
                    }
                    // The new page is appended to the adapter's data and the whole list is
                    // redrawn.
                    mAdapter.addDataList(historyList);
                    mAdapter.notifyDataSetChanged();
                    allSongList.addAll(historyList);
                    if (historyList.size() < 20) {
                        isLast = true;
                    }
                } else {
                    // A missing or empty later page also ends paging.
                    isLast = true;
                }
                break;
            // A failed later page is asked for again on the next pull.
            case 13:
                // arg1 is the failed page minus one. For example, if page 3 fails, page becomes 2,
                // so the next load-more raises it to 3 and asks for 3 again.
                page = msg.arg1;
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
        setContentView(R.layout.activity_history_pk);


        initView();
        initEvents();
        initData();
    }


    public void initView() {
        bt_back = (ImageView) findViewById(R.id.back_last);
        top_text = (TextView) findViewById(R.id.center_text);
        bt_right = (ImageView) findViewById(R.id.back_next);

        // The title is a fixed string resource and is not taken from the intent.
        top_text.setText(getString(R.string.hiostory_pk_text));
        bt_right.setVisibility(View.GONE);
        bt_right.setImageResource(R.mipmap.comment_right_vs);

        listView = (RecyclerView) findViewById(R.id.fragment_works_lv);
        no_data_show = (TextView) findViewById(R.id.fragment_works_default);
        refreshLayout = (TwinklingRefreshLayout) findViewById(R.id.refreshLayout);

    }

    public void initEvents() {
        bt_back.setOnClickListener(this);
        bt_right.setOnClickListener(this);
    }

    public void initData() {

        //下载
        initDataes("" + page);
        // The listener is set after the page-1 request has been sent. Its callbacks wait 2000 ms
        // before acting.
        refreshLayout.setOnRefreshListener(new TwinklingRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(final TwinklingRefreshLayout refreshLayout) {
                super.onRefresh(refreshLayout);//下拉刷新
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Refresh sets the page back to 1 and clears isLast so load-more can run again.
                        page = 1;
                        isLast = false;
                        initDataes("" + page);
                        // Stops the spinner right after the request is sent, before its reply
                        // arrives.
                        refreshLayout.finishRefreshing();
                    }
                }, 2000);

            }

            @Override
            public void onLoadMore(final TwinklingRefreshLayout refreshLayout) {
                super.onLoadMore(refreshLayout);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        // When wifiState is 5, only a toast is shown: page and isLast stay as they
                        // were.
                        if (BaseApplication.wifiState == 5) {//无网络
                            toast(getString(R.string.no_net));
                        } else if (isLast) {
                            toast(getString(R.string.no_more_data));//没有更多数据了
                        } else {
                            // page rises only when a request really goes out, so a toast-only pull
                            // leaves it unchanged.
                            page++;
                            initDataes("" + page);
                        }
                        refreshLayout.finishLoadmore();
                        refreshLayout.finishLoadmore();
                    }
                }, 2000);
            }
        });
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

        }
    }

    @Override
    public void click(int opt, int position, List<HotSong> item) {

    }

    /**
     * @param page 当前页
     */
    private void initDataes(final String page) {
        // Sends user id, openId, device id and the page string. The callbacks only post messages
        // to handler and leave the views to handMsg.
        HomeSingNet.api_PK_History_Song(BaseApplication.getUserId_2(), BaseApplication.getOpenId(), AppUtil.getdeviceid(this), page, new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.sysout("历届PK大赛数据请求失败");
                // The no-data toast is posted for every failure, whatever the page.
                handler.sendEmptyMessage(-1);
                //判断当前页，如果是第一页，缓存有数据，就直接显示缓存数据
                if (page.equals("1")) {
                    String data = SharedPrefManager.getInstance()
                            .getCacheApiHotmusic();
                    if (data != null && !"".equals(data)) {
                        try {
                            // The list from the cached bean is handed to case 11 with the message.
                            PkHistoryBean cachedBean = PkHistoryBean
                                    .objectFromData(data, "data");
                            historyBean = cachedBean;
                            handler.obtainMessage(11, cachedBean != null ? cachedBean.getList() : null).sendToTarget();
                        } catch (Exception ee) {
                            ee.printStackTrace();
                        }
                    }
                } else {
                    // page is always built from an int in this class. For example, a failed "4"
                    // posts 13 with arg1 3.
                    handler.obtainMessage(13, Integer.parseInt(page) - 1, 0).sendToTarget();
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String data = response.body().string();
                LogUtils.sysout("历届PK大赛数据结果:" + data.toString());
                int code = JsonParserFirst.getRetCode(data);
                if (code == 0) {
                    try {
                        PkHistoryBean bean = PkHistoryBean.objectFromData(data, "data");//得到一个bean对象
                        historyBean = bean;
                        List<PkHistoryBean.ListBean> list = null;
                        if (bean != null) {
                            list = bean.getList();//得到列表数据
                        }
                        //判断当前页，第一页就显示第一页的数据，同时要对当前数据进行缓存，如果不是第一页数据要对数据进行加载
                        if (page.equals("1")) {
                            // Only a good page-1 reply is cached, and it overwrites the entry
                            // stored before it.
                            SharedPrefManager.getInstance().CacheApiHotmusic(
                                    data);//进行缓存
                            handler.obtainMessage(11, list).sendToTarget();
                        } else {
                            handler.obtainMessage(12, list).sendToTarget();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // A parse failure shows the no-data toast and leaves the list as it was.
                        handler.sendEmptyMessage(-1);
                    }
                } else if (code == 2 || code == 3) {
                    // Codes 2 and 3 open the login dialog after a 100 ms delay.
                    handler.sendEmptyMessageDelayed(234, 100);
                } else {
                    // Message -1 shows that no data came.
                    handler.sendEmptyMessage(-1);
                }


            }

        });
    }
}
