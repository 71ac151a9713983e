/*
 * Shows the entries of one PK contest in a pull-to-refresh list, fetching them page by page from
 * the server. onCreate reads the contest id and title from the intent, builds the views with an
 * empty adapter, then requests page 1 through initDataes. Pull-to-refresh resets curPage to 1 and
 * load-more raises it. Each response sets isLast and songList, then posts a message code that
 * handMsg turns into a new adapter (page 1) or an append (later pages). Page 1 responses are also
 * cached, and a failed page 1 request falls back to that cache when it belongs to the same
 * contest.
 */
package com.talrivik.tosingpk.module.ui.home;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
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
import com.talrivik.tosingpk.module.entry.OriginMore;
import com.talrivik.tosingpk.module.ui.base.BaseActivity;
import com.talrivik.tosingpk.module.ui.home.adapter.PKSingerAdapter;
import com.talrivik.tosingpk.module.ui.home.net.HomeSingNet;

import java.io.IOException;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PKDetailListActivity extends BaseActivity implements View.OnClickListener, AdapterListListener<List<OriginMore.ResultsBean>> {

    /**
     * Page counter sent with each request; 1 means a fresh list, and anything higher means an
     * append.
     */
    int curPage = 1;
    //接受上个界面传递过来的pkid
    String pkid = "pkid";
    String type = "ycsf";
    String title = "历届PK大赛";

    private ImageView bt_back;
    private TextView top_text;
    private ImageView bt_right;
    private TextView no_data_show;
    private ListView listView;
    private OriginMore nearperson;
    private OriginMore nearpersonall;
    private TwinklingRefreshLayout refreshLayout;
    private boolean isLast;//是否是最后一页
    /**
     * Entries parsed from the latest response, read by handMsg for codes 11 and 12.
     */
    private List<HotSong> songList;

    private PKSingerAdapter mAdapter;
    private int page = 1;

    private int ImageOnFail = R.drawable.tv_mv;

    String responsemsg = null;


    /**
     * Handles the codes posted from initDataes: -1 shows a no-data toast, 11 replaces the adapter
     * with songList, 12 appends songList to it, and 234 opens the login dialog; 1, 2 and 3 only
     * toggle the empty-state text and the list's visibility.
     */
    @Override
    public void handMsg(Message msg) {
        switch (msg.what) {
            case -1:
                toast(getString(R.string.get_no_data));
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
            case 11:
                if (listView != null && songList != null && songList.size() > 0) {
                    // Page 1 builds a new adapter, so entries from earlier pages are dropped
                    // rather than merged.
                    mAdapter = new PKSingerAdapter(songList, this);
                    listView.setAdapter(mAdapter);
                }
                break;
            case 12:
                // Later pages go into the existing adapter; an empty or null page changes nothing.
                if (listView != null && songList != null && songList.size() > 0) {
                    mAdapter.getListSize();
                    mAdapter.addDataList(songList);
                }
                break;
            case 234:
                LoginedDialog.loginedOpen(this);
                break;
        }

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hoist_pk);

        // getStringExtra yields null for a missing extra, so when the caller omits a key the field
        // defaults above are replaced by null, not kept.
        pkid = getIntent().getStringExtra("pkid");
        type = getIntent().getStringExtra("type");
        title = getIntent().getStringExtra("title");

        initView();
        initEvents();
        initData();

    }

    /**
     * 初始化view
     */
    public void initView() {
        bt_back = (ImageView) findViewById(R.id.back_last);

        top_text = (TextView) findViewById(R.id.center_text);
        bt_right = (ImageView) findViewById(R.id.back_next);

        top_text.setText(title);
        bt_right.setVisibility(View.GONE);

        bt_right.setImageResource(R.mipmap.comment_right_vs);
        no_data_show = (TextView) findViewById(R.id.fragment_works_default);
        refreshLayout = (TwinklingRefreshLayout) findViewById(R.id.refreshLayout);
        listView = (ListView) findViewById(R.id.fragment_works_lv);

        bt_back.setOnClickListener(this);
        bt_right.setOnClickListener(this);

        // An empty adapter is set first so the list has one before any data arrives; handMsg code
        // 11 later swaps it out.
        mAdapter = new PKSingerAdapter(PKDetailListActivity.this);
        listView.setAdapter(mAdapter);


        refreshLayout.setOnRefreshListener(new TwinklingRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(final TwinklingRefreshLayout refreshLayout) {
                // The request starts after a 2000 ms delay, and finishRefreshing runs right after
                // the request is sent, not when its response arrives.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        curPage = 1;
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
                        // The counter moves on before isLast is checked; on the last page only the
                        // toast is shown and no request is sent.
                        curPage++;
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


    /**
     * 添加事件监听
     */
    public void initEvents() {
        // These repeat the listeners already set in initView; setting a listener again replaces
        // the old one, so each click still reaches onClick once.
        bt_back.setOnClickListener(this);
        bt_right.setOnClickListener(this);

    }


    /**
     * 获取初始化数据
     */
    public void initData() {
        // Resetting to 1 makes the first response replace the list and refresh the cache.
        curPage = 1;
        initDataes("" + curPage);

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_last:
                //关闭本页面
                finishActivity();
                break;
            case R.id.back_next:
                toast("历届回顾");
                break;
        }
    }

    @Override
    public void click(int opt, int position, List<OriginMore.ResultsBean> item) {

    }


    /**
     * 同步数据方法
     */
    private void initDataes(final String page) {
        // Concatenating with an empty string turns a null device id into the text "null" instead
        // of passing null.
        String deviceid = "" + AppUtil.getdeviceid(PKDetailListActivity.this);
        // The page is sent with pkid, and also decides caching and whether results replace or
        // append.
        HomeSingNet.api_Home_PKDetail(BaseApplication.getUserId_2(), BaseApplication.getOpenId(), deviceid, pkid, page, new okhttp3.Callback() {
            @Override

            public void onFailure(Call call, IOException e) {
                LogUtils.sysout("PK活动详情数据请求失败");
                // The toast is posted for every failure, even when cached data is shown
                // afterwards.
                handler.sendEmptyMessage(-1);
                // Only the first page has a cache fallback; a failed load-more request leaves the
                // list as it was.
                if (page.equals("1")) {
                    String data = SharedPrefManager.getInstance().getCacheApiHotmusic();
                    if (data != null && !"".equals(data)) {
                        try {
                            JSONObject jsonData = new JSONObject(data).getJSONObject("data");
                            // The slot is shared with other lists: only this contest's own first
                            // page is shown.
                            if (!jsonData.getJSONObject("activity").optString("id").equals(pkid)) {
                                // optString gives an empty string for a missing id, and a null
                                // pkid also fails this comparison, so in both cases the cache is
                                // skipped.
                                return;
                            }
                            JSONArray results = jsonData.getJSONArray("results");
                            isLast = jsonData.getBoolean("last");
                            songList = HotSong.arrayHotSongFromData(results.toString());
                            handler.sendEmptyMessage(11);
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }
                    }
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read once into a string and can't be read again.
                String data = response.body().string();
                LogUtils.sysout("PK活动详情数据:" + data.toString());
                // Code 0 is success; codes 2 and 3 open the login dialog 100 ms later; any other
                // code shows the no-data toast.
                int code = JsonParserFirst.getRetCode(data);
                if (code == 0) {
                    try {
                        JSONObject jsonData = new JSONObject(data).getJSONObject("data");
                        JSONArray results = jsonData.getJSONArray("results");
                        isLast = jsonData.getBoolean("last");
                        songList = HotSong.arrayHotSongFromData(results.toString());
                        if (page.equals("1")) {
                            // Only page 1 is cached, as the full response text, so onFailure can
                            // rebuild the first page from it.
                            SharedPrefManager.getInstance().CacheApiHotmusic(data);
                            handler.sendEmptyMessage(11);
                        } else {
                            handler.sendEmptyMessage(12);
                        }
                    } catch (JSONException e) {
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


}
