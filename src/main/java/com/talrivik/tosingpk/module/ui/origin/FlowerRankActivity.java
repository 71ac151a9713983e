/*
 * Shows a paged ranking list for one song, whose id comes from the "songId" intent extra, and lets
 * a tapped row open a user's page or a detail screen. initData sends the first request, and the
 * pull-to-refresh and load-more gestures send later ones after a 2000 ms delay. getdata calls
 * OriginrNet2.api_hotRank with type "2", merges the parsed rows into dataList in its callback and
 * then posts a what-code to handler. handMsg acts on those codes: 11 rebuilds the adapter around
 * dataList, -1 rolls back the page counter and shows a toast, and 234 opens the login dialog. The
 * gesture listeners, the network callback and handMsg all share curPage, isLast and dataList.
 */
package com.talrivik.tosingpk.module.ui.origin;

import android.content.Intent;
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
import com.talrivik.tosingpk.module.base.AdapterListListener;
import com.talrivik.tosingpk.module.base.BaseApplication;
import com.talrivik.tosingpk.module.engine.JsonParserFirst;
import com.talrivik.tosingpk.module.engine.LoginedDialog;
import com.talrivik.tosingpk.module.entry.HotListenBean;
import com.talrivik.tosingpk.module.ui.base.BaseActivity;
import com.talrivik.tosingpk.module.ui.origin.adapter.HotRankAcAdapter;
import com.talrivik.tosingpk.module.ui.origin.net.OriginrNet2;
import com.talrivik.tosingpk.module.ui.personal.HisHomeActivity;
import com.talrivik.tosingpk.module.ui.personal.PersonalActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Serves as the back button's click listener and as the AdapterListListener that HotRankAcAdapter
 * calls with an operation code, a row position and the current list.
 */
public class FlowerRankActivity extends BaseActivity implements View.OnClickListener, AdapterListListener<List<HotListenBean.ListBean>> {


    private ImageView bt_back;
    private TextView top_text;/*标题文字*/
    private ListView hotListView;

    /**
     * Holds every row loaded so far: a page-one reply replaces this reference with the returned
     * list, and later pages are appended, so the adapter always gets the accumulated rows.
     */
    List<HotListenBean.ListBean>  dataList = new ArrayList<>();
    HotRankAcAdapter flowerRankAdapter;
    /**
     * One-based page number sent with each request. onLoadMore raises it before requesting, and a
     * failure lowers it again, so a failed load of page 3 leaves it at 2 for the next try.
     */
    int curPage = 1;
    @Override
    public void handMsg(Message msg) {
        switch (msg.what) {
            // Failure code, sent when the request itself fails or the server returns a code other
            // than 0, 2 or 3.
            case -1:
                // Never goes below one; for a later page this undoes the increment made in
                // onLoadMore.
                if (curPage > 1) {
                    curPage--;
                }
                toast(getString(R.string.get_no_data));
                break;
            // Success code, sent after dataList has been updated; it is also sent when the reply
            // held no rows, which just redraws the current data.
            case 11:

                // A new adapter is built on every reply, so the list scroll position is saved
                // before it and restored after it.
                int firstPos = hotListView.getFirstVisiblePosition();
                View firstChild = hotListView.getChildAt(0);
                // Before any row is shown getChildAt(0) is null, so the pixel offset falls back to
                // 0.
                int firstTop = firstChild == null ? 0 : firstChild.getTop();
                flowerRankAdapter = new HotRankAcAdapter(this);
                hotListView.setAdapter(flowerRankAdapter);
                if (dataList != null) {
                    flowerRankAdapter.setDataList(dataList);
                    flowerRankAdapter.setListener(this);
                }
                hotListView.setSelectionFromTop(firstPos, firstTop);

                break;
            // Sent 100 ms after the server answers with code 2 or 3; it leaves the list untouched
            // and only opens the login dialog.
            case 234: {
                LoginedDialog.loginedOpen(this);
            }
            break;
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is shared with HotRankActivity; only the title set in initView differs.
        setContentView(R.layout.activity_hot_rank);
        // initView must run before initEvent, which attaches listeners to the views it looks up.
        initView();
        initEvent();
        initData();
    }

    TwinklingRefreshLayout refreshLayout;

    private void initView() {

        refreshLayout = ((TwinklingRefreshLayout) findViewById(R.id.twinklingRefreshLayout));
        bt_back = (ImageView) findViewById(R.id.back_last);
        top_text = (TextView) findViewById(R.id.center_text);
        top_text.setText(R.string.flower_rank);
        hotListView = (ListView) findViewById(R.id.hot_lv);
    }

    private void initEvent() {
        bt_back.setOnClickListener(this);
        refreshLayout.setOnRefreshListener(new TwinklingRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(final TwinklingRefreshLayout refreshLayout) {
                // Each gesture waits 2000 ms before acting; finishRefreshing then closes the
                // header as soon as the request is sent, not when the reply arrives.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        // Restarting at page one and clearing isLast makes the next reply replace
                        // dataList and lets load-more request pages again.
                        curPage = 1;
                        isLast = false;
                        getdata(songId, "" + curPage);
                        refreshLayout.finishRefreshing();
                    }
                }, 2000);
            }

            @Override
            public void onLoadMore(final TwinklingRefreshLayout refreshLayout) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        // After a short page no request is made, but the footer is still closed
                        // below.
                        if (isLast) {
                            toast(getString(R.string.no_more_data));
                        } else {
                            curPage++;
                            getdata(songId, "" + curPage);
                        }

                        refreshLayout.finishLoadmore();
                    }
                }, 2000);
            }

        });

    }


    String songId;
    /**
     * Set when a page returns fewer than 20 rows, which is taken as the last page; a page of 7
     * rows, for example, sets it, and the next load-more only shows a toast.
     */
    boolean isLast;
    private void initData() {
        // songId comes only from the launching intent; without it getdata returns at once and the
        // list stays empty.
        songId = getIntent().getStringExtra("songId");
        getdata(songId, "" + curPage);

    }


    private void getdata(final String songId, String page) {
        // A null or empty songId sends no request and no handler message, so the gestures just
        // close their spinners.
        if (songId == null || "".equals(songId)) {
            return;
        }

        String deviceid = "" + AppUtil.getdeviceid(this);
        // The last argument is "2" here and "1" in HotRankActivity; user id, open id and device id
        // are read from the app as in that screen.
        OriginrNet2.api_hotRank(BaseApplication.getUserId_2(),BaseApplication.getOpenId(),deviceid,songId, page, "2", new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

                handler.sendEmptyMessage(-1);
                LogUtils.sysout("榜单歌曲列表页面，数据请求失败");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read once into a string, which is used both for the return code and
                // for the bean parse.
                String result = response.body().string();
                LogUtils.sysout("鲜花排名数据：" + result);
                int code = JsonParserFirst.getRetCode(result);
                // Code 0 carries data, 2 and 3 lead to the login dialog, and any other value is
                // handled like a network failure.
                if (code == 0) {

                    try {
                        HotListenBean hotBean = HotListenBean.objectFromData(result.toString(), "data");
                        List<HotListenBean.ListBean> list = null;
                        if (hotBean != null) {
                            list = hotBean.getList();
                        }
                        // A missing or empty list leaves dataList and isLast as they were, but
                        // code 11 is still sent below.
                        if (list != null) {
                            if (list != null && list.size() > 0) {

                                if (list.size() < 20) {
                                    isLast = true;
                                }

                                if (curPage == 1) {
                                    dataList = list;
                                } else {
                                    dataList.addAll(list);
                                }

                            }
                        }


                        // Reached only if parsing did not throw; on an exception the trace is
                        // printed and no message is sent, so curPage is not rolled back.
                        handler.sendEmptyMessage(11);

                    } catch (Exception e) {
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

    @Override
    public void onClick(View v) {
        // Only the back button is registered with this listener.
        switch (v.getId()) {
            case R.id.back_last:
                finishActivity();
                break;
        }
    }

    @Override
    public void click(int opt, int position, List<HotListenBean.ListBean> list) {
        HotListenBean.ListBean hotRank = list.get(position);

        ArrayList<String> ycvipids = new ArrayList<>();
        ArrayList<String> ids = new ArrayList<>();
        ArrayList<String> types = new ArrayList<>();
        ArrayList<String> names = new ArrayList<>();
        switch (opt) {
            // opt 1 opens PersonalActivity when the row's user id equals
            // BaseApplication.getUserId_2(), and otherwise opens HisHomeActivity with that id
            // under "hisId".
            case 1: {

                Intent intent;
                if (BaseApplication.getUserId_2().equals(hotRank.getUserId())) {
                    intent = new Intent(this, PersonalActivity.class);
                    startActivity(intent);
                } else {
                    intent = new Intent(this, HisHomeActivity.class);
                    intent.putExtra("hisId", hotRank.getUserId());
                    startActivity(intent);
                }

            }
                break;
            // opt 2 collects the user id and item id of every row in list order, so the index in
            // each list matches the row position.
            case 2: {

                for (int i = 0; i < list.size(); i++) {
                    HotListenBean.ListBean rankItem = list.get(i);
                    String ycvipid = rankItem.getUserId();
                    String id = rankItem.getId();
                    String type = rankItem.getId();
                    String name = rankItem.getSongName();

                    ycvipids.add(ycvipid);
                    ids.add(id);
                    types.add(type);
                    names.add(name);
                }

                Intent intent;
                intent = new Intent(this, OriginDetailsActivity.class);
                Bundle bundle = new Bundle();

                bundle.putStringArrayList("userIds", ycvipids);
                bundle.putStringArrayList("workIds", ids);
                // The same id list is sent under both "workIds" and "songIds".
                bundle.putStringArrayList("songIds", ids);

                // The tapped index goes under the key "postion", spelled as written here; it
                // indexes the lists above.
                intent.putExtra("postion", position);
                intent.putExtras(bundle);
                startActivity(intent);

                break;
            }
        }
    }
}
