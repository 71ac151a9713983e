/*
 * Shows a paged ranking list for the song whose id arrives in the "songId" intent extra. onCreate
 * binds the views, wires the back button and the pull-to-refresh and load-more gestures, then
 * requests page 1. Each request's callback parses the reply, replaces dataList for page 1 or
 * appends to it for later pages, and sends a message code to handler. handMsg reacts to that code
 * by rebuilding the list adapter, showing a no-data toast and rolling back the page, or opening
 * the login dialog. Tapping an avatar opens the user's own page or another user's page, and
 * tapping a row opens OriginDetailsActivity with id lists for every row and the tapped position.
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
 * 翻唱作品的翻唱排行
 */
public class LikeRankActivity extends BaseActivity implements View.OnClickListener, AdapterListListener<List<HotListenBean.ListBean>> {


    private TwinklingRefreshLayout refreshLayout;
    private ImageView bt_back;
    private TextView top_text;
    private ListView hotListView;
    private HotRankAcAdapter hotRankAdapter;

    private List<HotListenBean.ListBean> dataList = new ArrayList<>();
    private String songId;
    /**
     * Set once a non-empty page comes back with fewer than 20 items. A pull-to-refresh sets it
     * back to false.
     */
    private boolean isLast;
    /**
     * Pages are 1-based. A pull-to-refresh resets this to 1, and load-more adds one before the
     * request; a failed request takes that one back.
     */
    private int curPage = 1;

    /**
     * Switches on the codes that getdata's callback sends: 234 for a reply code of 2 or 3, -1 for
     * a failed request or any other non-zero code, and 11 after a parsed success.
     */
    @Override
    public void handMsg(Message msg) {
        switch (msg.what) {

            case 234:
                /**未登录，或登录过期，跳转登录*/
                LoginedDialog.loginedOpen(this);
                break;

            case -1:
                // Takes back the increment that load-more made, so the next load-more asks for the
                // same page again, and page 1 never drops below 1. For example, a failed request
                // for page 3 sets curPage to 2, and the next load-more requests page 3 again.
                if (curPage > 1) {
                    curPage--;
                }
                toast(getString(R.string.get_no_data));
                break;

            // The adapter is rebuilt on every load, so the scroll position is saved before it
            // and restored after it.
            case 11:
                /**加载页面*/
                int firstPos = hotListView.getFirstVisiblePosition();
                View firstChild = hotListView.getChildAt(0);
                int firstTop = firstChild == null ? 0 : firstChild.getTop();
                hotRankAdapter = new HotRankAcAdapter(this);
                hotListView.setAdapter(hotRankAdapter);
                if (dataList != null) {
                    hotRankAdapter.setDataList(dataList);
                    hotRankAdapter.setListener(this);
                }
                hotListView.setSelectionFromTop(firstPos, firstTop);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hot_rank);
        // initData runs last because its request's callback ends in handMsg, which uses
        // hotListView, so the views must already be bound.
        initView();
        initEvent();
        initData();

    }

    private void initView() {
        refreshLayout = (TwinklingRefreshLayout) findViewById(R.id.twinklingRefreshLayout);
        bt_back = (ImageView) findViewById(R.id.back_last);
        top_text = (TextView) findViewById(R.id.center_text);
        top_text.setText(R.string.like_rank);
        hotListView = (ListView) findViewById(R.id.hot_lv);

    }

    private void initEvent() {
        bt_back.setOnClickListener(this);
        refreshLayout.setOnRefreshListener(new TwinklingRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh(final TwinklingRefreshLayout refreshLayout) {
            // Both gestures wait 2000 ms and then close their indicator at once, without waiting
            // for the request they started to return.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Going back to page 1 makes the callback replace dataList instead of
                    // appending to it.
                    curPage=1;
                    isLast = false;
                    getdata(songId,curPage+"");
                    refreshLayout.finishRefreshing();

                }
            }, 2000);
        }

        @Override
        public void onLoadMore(final TwinklingRefreshLayout refreshLayout) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Once a short page has set isLast, load-more only shows a toast and sends no
                    // request until a pull-to-refresh clears it.
                    if (isLast){
                        toast(getString(R.string.no_more_data));
                    }else {
                        curPage++;
                        getdata(songId,curPage+"");
                    }
                    refreshLayout.finishLoadmore();
                }
            }, 2000);
        }
    });

    }

    private void initData() {

        // If the extra is missing or empty, getdata returns without a request, so the list stays
        // empty.
        songId = getIntent().getStringExtra("songId");
        getdata(songId,curPage+"");

    }

    private void getdata(String songId,String page) {
        if ( songId == null || "".equals(songId) )
            return;

        // Concatenating with "" turns whatever getdeviceid returns into a String, and a null
        // becomes the text "null".
        String deviceid = AppUtil.getdeviceid(this) + "";

        OriginrNet2.api_hotRank(BaseApplication.getUserId_2(), BaseApplication.getOpenId(), deviceid, songId,page, "3", new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                handler.sendEmptyMessage(-1);
                LogUtils.log("TAG", "榜单歌曲列表页面，数据请求失败");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String result = response.body().string();
                LogUtils.w("TAG", "翻唱排名数据：" + result);
                // A reply code of 0 is parsed, 2 or 3 leads to login after a 100 ms delay, and any
                // other code is treated like a failure.
                int code = JsonParserFirst.getRetCode(result);
                if (code == 0) {
                    //成功解析
                    try {
                        HotListenBean hotBean = HotListenBean.objectFromData(result.toString(), "data");
                        List<HotListenBean.ListBean> list = null;
                        if (hotBean != null) {
                            list = hotBean.getList();
                        }

                        if (list != null && list.size() > 0) {
                            // A full page is taken to hold 20 items. A page of 20 leaves more to
                            // load, while a page of 7 sets isLast. An empty list changes neither
                            // dataList nor isLast, but code 11 is still sent and the adapter is
                            // rebuilt with the existing data.
                            if (list.size() < 20) {
                                isLast = true;
                            }
                            // Page 1 makes dataList the reply's own list object, and later pages
                            // append to whichever list is held then.
                            if (curPage == 1) {
                                dataList = list;
                            } else {
                                dataList.addAll(list);
                            }

                        }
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
        switch (v.getId()) {

            case R.id.back_last:
                finishActivity();

                break;

        }
    }

    /**
     * opt 1 is an avatar tap and opt 2 is a row tap. position indexes into list, which is the list
     * the adapter hands back.
     */
    @Override
    public void click(int opt, int position, List<HotListenBean.ListBean> list) {
        HotListenBean.ListBean hotRank = list.get(position);
        ArrayList<String> ycvipids = new ArrayList<>();
        ArrayList<String> ids = new ArrayList<>();
        ArrayList<String> types = new ArrayList<>();
        ArrayList<String> names = new ArrayList<>();
        switch (opt) {

            case 1:
                //点击头像
                if (BaseApplication.getUserId_2().equals(hotRank.getUserId())) {
                    Intent intent = new Intent(this, PersonalActivity.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(this, HisHomeActivity.class);
                    intent.putExtra("hisId", hotRank.getUserId());
                    startActivity(intent);
                }

                break;

            case 2:
                //点击item条目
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
                Intent intent = new Intent(this, OriginDetailsActivity.class);
                Bundle bundle = new Bundle();
                // The same ids list goes under both "workIds" and "songIds". "postion" carries the
                // tapped index into these lists.
                bundle.putStringArrayList("userIds", ycvipids);
                bundle.putStringArrayList("workIds", ids);
                bundle.putStringArrayList("songIds", ids);
                intent.putExtra("postion", position);
                intent.putExtras(bundle);
                startActivity(intent);
                break;


        }

    }
}
