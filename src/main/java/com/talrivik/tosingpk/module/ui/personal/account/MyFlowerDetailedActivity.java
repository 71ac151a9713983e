/*
 * Lists the user's flower history page by page. onCreate builds the adapter and pull-to-refresh,
 * sets curPage to 1 and calls getFlowerData; pulling down reloads page 1 and pulling up asks for
 * the next page unless islast says every row is loaded. getFlowerData sends curPage to
 * PersonalNet.api_flowerDetailList, and its callback parses the reply, keeps a running list to
 * decide islast and posts codes to handler. handMsg then replaces (2) or appends (3) the adapter's
 * rows, shows the empty view (1) or shows a toast (-1, 102). curPage is shared by the refresh
 * callbacks and the response callbacks, which take it back when a later page fails.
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
import com.talrivik.tosingpk.module.entry.FlowerDetailed;
import com.talrivik.tosingpk.module.entry.User;
import com.talrivik.tosingpk.module.ui.base.BaseActivity;
import com.talrivik.tosingpk.module.ui.personal.adapter.FlowerDetailedAdapter;
import com.talrivik.tosingpk.module.ui.personal.net.PersonalNet;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * 鲜花明细
 */

public class MyFlowerDetailedActivity extends BaseActivity implements View.OnClickListener {

    private TextView top_text;
    private ImageView bt_back, bt_right;
    private ListView host_list;
    private LinearLayout no_data_show;
    private FlowerDetailedAdapter madapter;
    private TextView right_text;
    private TwinklingRefreshLayout refreshLayout;
    /**
     * Last page parsed by the response callback; handMsg gets it through msg.obj.
     */
    FlowerDetailed mFlowerDetailed;
    /**
     * Running list of every row loaded since the last first page, used only to compare against the
     * server's total.
     */
    List<FlowerDetailed.ListBean> mFlowerDetailedall;
    User user = null;
    /**
     * Set by each successful reply; onLoadMore checks it before requesting.
     */
    boolean islast = false;
    /**
     * Page numbers start at 1; getFlowerData treats any page below 2 as a first page.
     */
    private int curPage = 0;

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
                host_list.setVisibility(View.GONE);
                break;
            case 2:
                no_data_show.setVisibility(View.GONE);
                refreshLayout.setVisibility(View.VISIBLE);
                host_list.setVisibility(View.VISIBLE);
                // A first page replaces whatever rows the adapter held.
                madapter.setDataList(((FlowerDetailed) msg.obj).getList());
                break;
            case 3:
                no_data_show.setVisibility(View.GONE);
                refreshLayout.setVisibility(View.VISIBLE);
                host_list.setVisibility(View.VISIBLE);
                // A later page is appended below the existing rows.
                madapter.addDataList(((FlowerDetailed) msg.obj).getList());
                break;
            case 102:
                toast(responsemsg);
                break;
        }
    }

    String responsemsg = "请求数据为空";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_account_myflower_detailed);
        BaseApplication baseApplication = (BaseApplication) getApplicationContext().getApplicationContext();
        user = baseApplication.getUser_2();
        mFlowerDetailedall = new ArrayList<>();
        initView();
        initData();
        // curPage must be set before the request, because getFlowerData sends it as the page
        // number.
        curPage = 1;
        getFlowerData();
    }

    private void initData() {

    }

    private void initView() {
        madapter = new FlowerDetailedAdapter(this);
        bt_back = (ImageView) findViewById(R.id.back_last);
        top_text = (TextView) findViewById(R.id.center_text);
        right_text = (TextView) findViewById(R.id.back_next_left);
        bt_right = (ImageView) findViewById(R.id.back_next);
        no_data_show = (LinearLayout) findViewById(R.id.ll_no_data_show);
        host_list = (ListView) findViewById(R.id.lv_host_list);
        refreshLayout = (TwinklingRefreshLayout) findViewById(R.id.refreshLayout);
        host_list.setAdapter(madapter);

        top_text.setText(getString(R.string.my_flower_text3));
        right_text.setText("上传");
        bt_right.setOnClickListener(this);
        right_text.setVisibility(View.GONE);
        bt_back.setOnClickListener(this);
        right_text.setOnClickListener(this);
        bt_right.setOnClickListener(this);
        host_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

            }
        });

        refreshLayout.setOnRefreshListener(new TwinklingRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(final TwinklingRefreshLayout refreshLayout) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // After a 2000 ms delay page 1 is requested again; finishRefreshing runs
                        // as soon as getFlowerData returns.
                        curPage = 1;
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
                        // The page is raised before islast is checked, so at the end curPage stays
                        // one past the last page (3 becomes 4) with no request sent, until a
                        // pull-down resets it to 1.
                        curPage += 1;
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

    public void getFlowerData() {
        user = new User();
        user = BaseApplication.getUser_2();
        if (user != null) {
            user.getId();
        }
        // The dialog is closed in both callbacks.
        showProgressDialog("正在请求鲜花明细数据..", true);
        String deviceid = "" + AppUtil.getdeviceid(this);
        // The page asked for; a page that fails is taken back, so the next load-more asks again.
        final int page = curPage;
        PersonalNet.api_flowerDetailList(MyFlowerDetailedActivity.this, BaseApplication.getUserId_2(), BaseApplication.getOpenId(), deviceid,
                curPage + "", new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        LogUtils.sysout("联网登录出现网络异常错误！");
                        // The page is taken back only while curPage still equals it, so a
                        // pull-down that reset curPage to 1 meanwhile is kept. Example: page 3
                        // fails, curPage goes from 3 to 2, and the next load-more asks for 3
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
                        LogUtils.sysout("鲜花明细返回结果:" + data);
                        int retCode = JsonParserFirst.getRetCode(data);
                        if (retCode == 0) {
                            handler.sendEmptyMessageDelayed(0, 1000);
                            mFlowerDetailed = FlowerDetailed.objectFromData(data, "data");
                            if (mFlowerDetailed != null && !mFlowerDetailed.equals("")) {
                                // For a first page, an empty list shows the no-data view;
                                // otherwise the rows are sent with code 2 and the running list
                                // restarts from this page's list.
                                if (page < 2) {
                                    if (mFlowerDetailed.getList().size() == 0) {
                                        handler.sendEmptyMessageDelayed(1, 100);
                                    } else {
                                        handler.sendMessageDelayed(handler.obtainMessage(2, mFlowerDetailed), 100);
                                        mFlowerDetailedall = mFlowerDetailed.getList();
                                    }
                                } else {
                                    try {
                                        // The try block keeps a null running list or null page
                                        // list from stopping the append message below.
                                        mFlowerDetailedall.addAll(mFlowerDetailed.getList());
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    handler.sendMessageDelayed(handler.obtainMessage(3, mFlowerDetailed), 100);

                                }

                                // Example: with a server total of 25 and pages of 10 rows, after
                                // page 3 the running list holds 25, 25 >= 25, so islast becomes
                                // true and the next pull-up only shows the no-more-data toast.
                                if (mFlowerDetailedall != null && mFlowerDetailedall.size() >= mFlowerDetailed.getTotal()) {// 如果是最后一页全部加载进来的个数和对应页数节目总个数一致
                                    islast = true;

                                } else {
                                    islast = false;

                                }
                            } else {
                                // A null body on a later page sends no message, so the list simply
                                // stays as it was, and the page is taken back.
                                if (page < 2) {
                                    handler.sendEmptyMessageDelayed(1, 100);
                                } else if (curPage == page) {
                                    curPage = page - 1;
                                }
                            }
                        } else {
                            responsemsg = JsonParserFirst.getRetMsg(data);
                            // On a server error responsemsg is shown; only a first page shows the
                            // no-data view, and a later page is taken back.
                            handler.sendEmptyMessageDelayed(102, 100);
                            if (page < 2) {
                                handler.sendEmptyMessageDelayed(1, 100);
                            } else if (curPage == page) {
                                curPage = page - 1;
                            }
                        }
                    }
                });

    }
}
