/*
 * Shows a paged list of wallet transaction records from `PersonalNet.api_getWaterList`, with
 * pull-to-refresh and load-more. `onCreate` sets `curPage` to 1 and makes the first request. The
 * okhttp callback parses each response into a `QCBDetailed` and posts coded messages through
 * `handler`, and `handMsg` then switches between the empty view and the list, or replaces or
 * appends adapter rows. `curPage` and `islast` are shared by the callback and the refresh
 * listener: refresh resets both, load-more advances the page, and failed or empty later pages move
 * it back.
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
import okhttp3.Response;

public class MyRechargeDetailedActivity extends BaseActivity implements View.OnClickListener {
    User user = null;
    /**
     * Set to true only when a parsed response reports its last page; only a pull-to-refresh sets
     * it back to false.
     */
    boolean islast = false;
    private ImageView bt_back;
    private ImageView bt_right;
    private TextView top_text,
            right_text;
    /**
     * Holds the page parsed from the most recent successful response.
     */
    QCBDetailed detailPage;
    /**
     * Accumulates all rows. A first-page response replaces it with that page object, and each
     * later page's results are appended to its result list.
     */
    QCBDetailed allDetails;
    private ListView host_list;
    private TwinklingRefreshLayout refreshLayout;
    /**
     * Page number sent to the server. It is 0 until `onCreate` sets it to 1.
     */
    private int curPage = 0;
    private LinearLayout no_data_show;
    private PurserDetailedAdapter madapter;
    @Override
    public void handMsg(Message msg) {
        // Message codes: -1 network failure, 0 successful reply, 1 empty view, 2 first page, 3
        // appended page, 102 server error text.
        switch(msg.what){
            case -1:
                toast("联网登录出现网络异常错误");
                break;
            case 0:
                initData();
                break;
            case 1: //显示暂无数据
                no_data_show.setVisibility(View.VISIBLE);
                host_list.setVisibility(View.GONE);
                break;
            case 2:
                no_data_show.setVisibility(View.GONE);
                refreshLayout.setVisibility(View.VISIBLE);
                host_list.setVisibility(View.VISIBLE);
                // 第一次数据处理
                madapter.setDataList(((QCBDetailed) msg.obj).getResults());
                break;
            case 3:
                no_data_show.setVisibility(View.GONE);
                refreshLayout.setVisibility(View.VISIBLE);
                host_list.setVisibility(View.VISIBLE);
                // Appends the page carried by the message itself.
                madapter.addDataList(((QCBDetailed) msg.obj).getResults());
                break;
            case 102:
                // `responsemsg` is written by the callback just before code 102 is posted.
                toast(responsemsg);
                break;
            default:
                break;
        }
    }

    String responsemsg="请求数据为空";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_account_recharg_detailed);
        BaseApplication ap = (BaseApplication) getApplicationContext().getApplicationContext();
        user = BaseApplication.getUser_2();
        allDetails=new QCBDetailed();
        initView();
        initData();
        // Set before the request because `getWaterListData` reads `curPage` to choose which page
        // to ask for.
        curPage=1;
        getWaterListData();
    }



    private void initData() {

    }

    private void initView() {
        madapter = new PurserDetailedAdapter(this);
        bt_back = (ImageView) super.findViewById(R.id.back_last);
        top_text = (TextView) super.findViewById(R.id.center_text);
        right_text=(TextView)findViewById(R.id.back_next_left);
        bt_right=(ImageView)findViewById(R.id.back_next);
        no_data_show = (LinearLayout) findViewById(R.id.ll_no_data_show);
        host_list = (ListView) findViewById(R.id.lv_host_list);
        refreshLayout = (TwinklingRefreshLayout)findViewById(R.id.refreshLayout);
        host_list.setAdapter(madapter);
       top_text.setText("明细");
        right_text.setText("退款说明");
       bt_right.setOnClickListener(this);
        right_text.setVisibility(View.VISIBLE);
        bt_back.setOnClickListener(this);
        right_text.setOnClickListener(this);
        bt_right.setOnClickListener(this);
        host_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            }
        });
        //下拉刷新添加
        refreshLayout.setOnRefreshListener(new TwinklingRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(final TwinklingRefreshLayout refreshLayout) {
                // Waits 2000 ms, then reloads from page 1. `finishRefreshing` runs right after the
                // asynchronous request is started, not when its reply arrives.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        curPage = 1;
                        islast = false;
                        getWaterListData();
                        refreshLayout.finishRefreshing();
                    }
                }, 2000);
            }
            @Override
            public void onLoadMore(final TwinklingRefreshLayout refreshLayout) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The page is advanced before `islast` is checked, so the request below
                        // asks for the next page number.
                        curPage++;
                        // islast is set by a last-page response and cleared when a refresh starts.
                        if (islast) {
                            toast("没有更多的数据了");
                            refreshLayout.finishLoadmore();
                        } else {
                            getWaterListData();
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

    public void getWaterListData() {
        user = new User();
        user = BaseApplication.getUser_2();
        String uid = "";
        if (user != null) {
            uid = user.getId();
        }
        showProgressDialog("正在请求数据..", true);
        String deviceid = "" + AppUtil.getdeviceid(this);
        // Captures the page this request asks for. The callback can then tell whether `curPage`
        // was changed by a refresh or another load-more before the reply came; it rolls back only
        // while the two still match. Example: load-more raises `curPage` from 1 to 2 and the
        // request fails, so `curPage` returns to 1 and the next load-more asks for page 2 again.
        final int page = curPage;
        PersonalNet.api_getWaterList(this, BaseApplication.getUserId_2(),BaseApplication.getOpenId(), deviceid,""+curPage, new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.sysout("联网登录出现网络异常错误！");
                // Page 1 is never rolled back, so `curPage` stays at least 1.
                if (curPage == page && page > 1) {
                    curPage = page - 1;
                }
                handler.sendEmptyMessageDelayed(-1, 1000);
                closeProgressDialog();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The dialog is closed before the body is read, so it also closes when parsing
                // later goes wrong.
                closeProgressDialog();
                String data = response.body().string();
                LogUtils.sysout("我的钱包明细返回结果:"+data);
                //请求数据代码
                int ret;
                // ret 0 means success. Any other code shows the server message; on a first page it
                // also shows the empty view.
                ret = JsonParserFirst.getRetCode(data);
                // ret 0 means success; any other code shows the server message, and on a first
                // page the empty view.
                if(ret == 0){
                    // Code 0 is posted for every successful reply, whatever the page holds.
                    handler.sendEmptyMessageDelayed(0, 1000);
                    QCBDetailed works = QCBDetailed.objectFromData(data, "data");
                    detailPage= works;
                    if (works != null && !works.equals("")) {
                        // `islast` is only ever raised here.
                        if(works.isLast()){
                            islast = true;
                        }
                        // A page number below 2 means a first page. A total of 0 shows the empty
                        // view; otherwise the list is replaced and `allDetails` becomes this page.
                        if (page < 2) {
                            if (works.getTotal() == 0) {
                                handler.sendEmptyMessageDelayed(1, 100); //显示暂无数据
                            } else {
                                // The parsed page travels as `msg.obj`, so the handler shows this
                                // reply's rows even if a later reply overwrites `detailPage`
                                // first.
                                handler.sendMessageDelayed(handler.obtainMessage(2, works), 100);
                                allDetails = works;
                            }
                        } else {
                            try{
                                // Takes the page number the server reports. Any exception from
                                // reading or appending the results is printed and skipped, so code
                                // 3 is still posted.
                                curPage = works.getCurPage();
                                allDetails.getResults().addAll(works.getResults());
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                            handler.sendMessageDelayed(handler.obtainMessage(3, works), 100);
                        }
                    } else {
                        // A missing parse result on a later page is ignored so rows already shown
                        // stay visible, and the page is taken back.
                        if (page < 2) {
                            handler.sendEmptyMessageDelayed(1, 100); //显示暂无数据
                        } else if (curPage == page) {
                            curPage = page - 1;
                        }
                    }
                } else {
                    // The message is stored in the field before code 102 is posted; the handler
                    // reads it 100 ms later.
                    responsemsg = JsonParserFirst.getRetMsg(data);
                    handler.sendEmptyMessageDelayed(102, 100);
                    if (page < 2) {
                        handler.sendEmptyMessageDelayed(1, 100); //显示暂无数据
                    } else if (curPage == page) {
                        curPage = page - 1;
                    }
                }
            }
        });

    }



}
