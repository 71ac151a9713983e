/*
 * Shows a paged ranking list for the song named by the "songId" intent extra, and opens a user's
 * page or a detail screen when a row is tapped. The first request comes from initData, and the
 * pull-to-refresh and load-more gestures send later ones after a 2000 ms delay. getdata calls
 * OriginrNet2.api_hotRank with type "1"; its callback updates dataList and isLast and then posts a
 * what-code to handler. handMsg turns 11 into a rebuilt adapter, -1 into a page rollback plus
 * toast, and 234 into the login dialog. curPage, isLast and dataList are shared by the gestures,
 * the network callback and handMsg.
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
 * Acts as its own back-button listener and as the AdapterListListener that HotRankAcAdapter calls
 * with an operation code, the tapped position and the current list.
 */
public class HotRankActivity extends BaseActivity implements View.OnClickListener, AdapterListListener<List<HotListenBean.ListBean>> {


    private ImageView bt_back;
    private TextView top_text;/*标题文字*/
    private ListView hotListView;

    /**
     * Accumulated rows: a page-one reply swaps in the returned list, and each later page is
     * appended to it.
     */
    private List<HotListenBean.ListBean> dataList = new ArrayList<>();
    private HotRankAcAdapter hotRankAdapter;
    /**
     * One-based page sent with each request; a failed load of page 3 moves it back from 3 to 2, so
     * the next load-more asks for page 3 again.
     */
    private int curPage = 1;
    @Override
    public void handMsg(Message msg) {
        switch (msg.what) {
            // Sent on a network failure or on any server code other than 0, 2 or 3.
            case -1:
                // Only undoes a load-more increment; page one stays at one.
                if (curPage > 1) {
                    curPage--;
                }
                toast(getString(R.string.get_no_data));
                break;
            // Sent after a successful parse, even when the page was empty, in which case the
            // existing rows are redrawn.
            case 11:

                // Each successful reply creates a fresh adapter, so the scroll position is saved
                // first and restored once the data is set.
                int firstPos = hotListView.getFirstVisiblePosition();
                View firstChild = hotListView.getChildAt(0);
                // With nothing on screen yet there is no first child, so the offset falls back to
                // 0.
                int firstTop = firstChild == null ? 0 : firstChild.getTop();
                hotRankAdapter = new HotRankAcAdapter(this);
                hotListView.setAdapter(hotRankAdapter);
                if (dataList != null) {
                    hotRankAdapter.setDataList(dataList);
                    hotRankAdapter.setListener(this);
                }
                hotListView.setSelectionFromTop(firstPos, firstTop);

                break;
            // Posted 100 ms after the server returns code 2 or 3; the list is left as it is.
            case 234: {
                LoginedDialog.loginedOpen(this);
            }
            break;
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses the same layout as FlowerRankActivity; the title set in initView is the only
        // difference.
        setContentView(R.layout.activity_hot_rank);
        // initView has to run first because initEvent attaches listeners to the views it finds.
        initView();
        initEvent();
        initData();
    }

    private TwinklingRefreshLayout refreshLayout;

    private void initView() {

        refreshLayout = ((TwinklingRefreshLayout) findViewById(R.id.twinklingRefreshLayout));
        bt_back = (ImageView) findViewById(R.id.back_last);
        top_text = (TextView) findViewById(R.id.center_text);
        top_text.setText(R.string.listen_rank);
        hotListView = (ListView) findViewById(R.id.hot_lv);
    }

    private void initEvent() {
        bt_back.setOnClickListener(this);
        refreshLayout.setOnRefreshListener(new TwinklingRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(final TwinklingRefreshLayout refreshLayout) {
                // Both gestures act after 2000 ms, and finishRefreshing closes the header right
                // after the request goes out rather than on its reply.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        // Back to page one with isLast cleared, so the next reply replaces
                        // dataList and load-more may request pages again.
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

                        // Once a short page has arrived no request is sent, though the footer is
                        // still closed below.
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


    private String songId;
    /**
     * Becomes true when a page brings fewer than 20 rows; a reply of 12 rows, for example, sets
     * it, and the next load-more only shows the no-more-data toast.
     */
    private boolean isLast;
    private void initData() {
        // The song id is read only from the launching intent; if it is absent getdata returns
        // without a request.
        songId = getIntent().getStringExtra("songId");
        getdata(songId, "" + curPage);

    }


    private void getdata(final String songId, String page) {
        // Returns before any request or handler message when songId is null or empty.
        if (songId == null || "".equals(songId)) {
            return;
        }

        String deviceid = "" + AppUtil.getdeviceid(this);
        // Same call as in FlowerRankActivity, but with "1" as the last argument.
        OriginrNet2.api_hotRank(BaseApplication.getUserId_2(),BaseApplication.getOpenId(),deviceid,songId, page, "1", new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                handler.sendEmptyMessage(-1);
                LogUtils.sysout("榜单歌曲列表页面，数据请求失败");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read once into a string and then reused for both the code check and
                // the parse.
                String result = response.body().string();
                LogUtils.sysout("热听排名数据：" + result);
                int code = JsonParserFirst.getRetCode(result);
                // 0 carries data, 2 or 3 leads to the login dialog, and anything else takes the
                // failure path.
                if (code == 0) {

                    try {
                        HotListenBean hotBean = HotListenBean.objectFromData(result.toString(), "data");
                        List<HotListenBean.ListBean> list = null;
                        if (hotBean != null) {
                            list = hotBean.getList();
                        }
                        // A null or empty list changes neither dataList nor isLast, yet code 11 is
                        // still sent.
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


                        // Skipped when parsing throws; then only the stack trace is printed, and
                        // curPage keeps the value onLoadMore gave it.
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
        // The back button is the only view registered with this listener.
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
            // opt 1 opens PersonalActivity if the row's user id equals
            // BaseApplication.getUserId_2(), and otherwise opens HisHomeActivity with the id as
            // "hisId".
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
            // opt 2 builds index-aligned lists of user ids and item ids over all rows, so position
            // points at the tapped row in each list.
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
                // "workIds" and "songIds" both carry the same id list.
                bundle.putStringArrayList("songIds", ids);

                // The tapped row index is passed under the key "postion", spelled as written here.
                intent.putExtra("postion", position);
                intent.putExtras(bundle);
                startActivity(intent);

                break;
            }
        }
    }
}
