/*
 * Lists loan and return records a page at a time in a ListView wrapped in a pull-to-refresh
 * layout. onCreate sets curPage to 1 and requests it; pulling down resets to page 1, and pulling
 * up moves to the next page unless the last page was already reached. The OkHttp callback parses
 * each reply into detailPage, updates islast and curPage, and posts handler messages that show the
 * empty view (1), replace the adapter list (2) or append to it (3). curPage, islast and detailPage
 * are shared between the callback thread and the main thread.
 */
package com.talrivik.tosingpk.module.ui.personal.account;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.talrivik.tosingpk.R;
import com.talrivik.tosingpk.common.utils.AppUtil;
import com.talrivik.tosingpk.common.utils.LogUtils;
import com.talrivik.tosingpk.module.base.BaseApplication;
import com.talrivik.tosingpk.module.engine.JsonParserFirst;
import com.talrivik.tosingpk.module.entry.QCBDetailed;
import com.talrivik.tosingpk.module.entry.User;
import com.talrivik.tosingpk.module.ui.base.BaseActivity;
import com.talrivik.tosingpk.module.ui.personal.adapter.PurserDetailedAdapter;
import com.talrivik.tosingpk.module.ui.personal.net.PersonalNet;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class MyPurserDetailedActivity extends BaseActivity implements View.OnClickListener {

    private ListView host_list;
    private ImageView bt_back;
    private ImageView bt_right;
    private TextView top_text;
    private TextView right_text;
    private PurserDetailedAdapter madapter;
    private LinearLayout no_data_show;
    private TwinklingRefreshLayout refreshLayout;
    User user = null;
    QCBDetailed detailPage;
    /**
     * Holds the records gathered so far: a first page with results becomes this object, and later
     * pages add their results to its list.
     */
    QCBDetailed allDetails;
    /**
     * Set true only when a reply says it is the last page, and cleared only by a pull-down
     * refresh.
     */
    boolean islast = false;
    /**
     * Starts at 0 and is set to 1 before the first request; getFlowerData sends this value as the
     * page to load.
     */
    private int curPage = 0;//当前页

    /**
     * Cases 2 and 3 both read the shared detailPage, so which page they show depends on the reply
     * received last before they run.
     */
    @Override
    public void handMsg(Message msg) {
        switch (msg.what) {
            case -1:
                toast("联网登录出现网络异常错误");
                break;
            case 0:
                initData();
                break;
            case 1:
                no_data_show.setVisibility(View.VISIBLE);
                break;
            case 2:
                no_data_show.setVisibility(View.GONE);
                refreshLayout.setVisibility(View.VISIBLE);
                // Reads detailPage when the message is handled, not when it was sent, so a later
                // response can overwrite the page first.
                madapter.setDataList(detailPage.getResults());
                break;
            case 3:
                //上拉加载
                no_data_show.setVisibility(View.GONE);
                refreshLayout.setVisibility(View.VISIBLE);
                madapter.addDataList(detailPage.getResults());
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_account_purser_detailed);
        BaseApplication applicationContext = (BaseApplication) getApplicationContext().getApplicationContext();
        user = BaseApplication.getUser_2();
        allDetails = new QCBDetailed();
        initView();
        initData();
        // The request sends curPage, and the reply treats any page below 2 as a first page that
        // replaces the list rather than appending to it.
        curPage = 1;
        getFlowerData();


    }

    private void initData() {

    }

    private void initView() {
        madapter = new PurserDetailedAdapter(this);
        bt_back = (ImageView) findViewById(R.id.back_last);
        top_text = (TextView) findViewById(R.id.center_text);
        right_text = (TextView) findViewById(R.id.back_next_left);
        bt_right = (ImageView) findViewById(R.id.back_next);
        no_data_show = (LinearLayout) findViewById(R.id.ll_no_data_show);
        host_list = (ListView) findViewById(R.id.lv_host_list);
        refreshLayout = (TwinklingRefreshLayout) findViewById(R.id.refreshLayout);
        host_list.setAdapter(madapter);
        top_text.setText("共享K歌宝借还明细");
        right_text.setText("上传");
        bt_right.setOnClickListener(this);
        right_text.setVisibility(View.GONE);
        bt_back.setOnClickListener(this);
        right_text.setOnClickListener(this);
        bt_right.setOnClickListener(this);
        host_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });

        refreshLayout.setOnRefreshListener(new TwinklingRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(final TwinklingRefreshLayout refreshLayout) {
                // Each refresh waits 2 seconds on a main-thread Handler and then starts the
                // request; the spinner closes at once, before the reply arrives.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        //下拉刷新
                        curPage = 1;
                        islast = false;
                        getFlowerData();
                        refreshLayout.finishRefreshing();
                    }
                }, 2000);
            }

            @Override
            public void onLoadMore(final TwinklingRefreshLayout refreshLayout) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // 上拉加载
                        curPage++;
                        // islast is set by a last-page response and cleared when a refresh starts.
                        if (islast) {
                            toast("没有更多的数据了");
                            refreshLayout.finishLoadmore();
                        } else {
                            getFlowerData();
                            refreshLayout.finishLoadmore();
                        }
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
        }
    }

    //    我的借还
    public void getFlowerData() {
        user = new User();
        user = BaseApplication.getUser_2();
        String uid = "";
        if (user != null) {
            uid = user.getId();
        }
        showProgressDialog("正在请求数据..", true);
        String deviceid = "" + AppUtil.getdeviceid(this);
        // Captures the page this request asked for, so the callback can tell whether curPage has
        // moved since then before it rolls the counter back.
        final int page = curPage;
        PersonalNet.api_xhList(this, uid, "" + curPage,
                new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        LogUtils.sysout("联网登录出现网络异常错误！");
                        // A failed later page is taken back, so the next load-more asks for it
                        // again.
                        if (curPage == page && page > 1) {
                            curPage = page - 1;
                        }
                        handler.sendEmptyMessageDelayed(-1, 1000);
                        closeProgressDialog();
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        closeProgressDialog();
                        String data = response.body().string();
                        LogUtils.sysout("登录返回结果:" + data);
                        int code = JsonParserFirst.getRetCode(data);
                        if (code == 0) {
                            // Message 0 is posted before the page is parsed and is delivered a
                            // second later, after the list messages, which are sent with a 100 ms
                            // delay.
                            handler.sendEmptyMessageDelayed(0, 1000);
                            detailPage = QCBDetailed.objectFromData(data, "data");
                            if (detailPage != null && !detailPage.equals("")) {
                                // A later reply that is not the last page leaves islast as it is;
                                // only a refresh clears it.
                                if (detailPage.isLast()) {
                                    islast = true;
                                }
                                // A first page with a total of 0 shows the empty view; otherwise
                                // it replaces the adapter list through message 2, and allDetails
                                // becomes that same page object.
                                if (curPage < 2) {
                                    if (detailPage.getTotal() == 0) {
                                        handler.sendEmptyMessageDelayed(1, 100);
                                    } else {
                                        handler.sendEmptyMessageDelayed(2, 100);
                                        allDetails = detailPage;
                                    }
                                } else {
                                    try {
                                        // Takes the page number from the server's reply, so the
                                        // next load-more continues from the page the server
                                        // actually returned.
                                        curPage = detailPage.getCurPage();
                                        // Adds to the full list; if allDetails has no results
                                        // list yet, the exception is caught and case 3 still
                                        // appends to the adapter.
                                        allDetails.getResults().addAll(detailPage.getResults());
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    handler.sendEmptyMessageDelayed(3, 100);
                                }
                            } else {
                                // An empty parse on a later page posts nothing, so the list
                                // already shown stays as it is.
                                if (curPage < 2) {
                                    handler.sendEmptyMessageDelayed(1, 100);
                                }
                            }
                        } else {
                            responsemsg = JsonParserFirst.getRetMsg(data);
                            // A non-zero code rolls the page back just like a network failure: if
                            // page 3 fails, curPage returns to 2 and the next pull-up asks for
                            // page 3 again. Message 1 then shows the empty view even when earlier
                            // pages are still in the list.
                            if (curPage == page && page > 1) {
                                curPage = page - 1;
                            }
                            handler.sendEmptyMessageDelayed(1, 100);
                        }

                    }
                });
    }
    String responsemsg = "请求数据为空";
}
