/*
 * Shows system messages as a paged list, always asking PersonalNet for message type "8". onCreate
 * builds the views and requests the first page; pull-to-refresh goes back to page 1, and load-more
 * advances a page unless islast is set. The network callback itself keeps mSystemDataAll and
 * islast up to date and posts numbered messages that handMsg applies to the views. Unlike
 * PersonalMessageDatalist, rows have no tap handling, and network failures and server messages use
 * separate toasts.
 */
package com.talrivik.tosingpk.module.ui.personal;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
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
import com.talrivik.tosingpk.module.engine.LoginedDialog;
import com.talrivik.tosingpk.module.entry.SystemData;
import com.talrivik.tosingpk.module.entry.User;
import com.talrivik.tosingpk.module.ui.base.BaseActivity;
import com.talrivik.tosingpk.module.ui.personal.adapter.PersonalSystemAdapter;
import com.talrivik.tosingpk.module.ui.personal.net.PersonalNet;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class PersonalMessageSystem extends BaseActivity implements View.OnClickListener {
    private LinearLayout no_data_show;
    private ImageView personal_back, personal_message;
    private TextView personal_top_show;
    private ListView personal_system_datalist;
    private PersonalSystemAdapter madapter;
    private TwinklingRefreshLayout refreshLayout;
    private int message_ttype;
    /**
     * Starts at 1, so the first request from onCreate asks for page 1. The response handler treats
     * that as the first page.
     */
    private int curPage = 1;


    boolean islast = false;
    User user = null;
    private int type = -1;
    /**
     * Latest parsed reply; each success overwrites it.
     */
    SystemData mSystemData = null;
    /**
     * All rows loaded so far. The callback replaces it on a non-empty first page and appends later
     * pages, so islast can compare its size with the server's total.
     */
    List<SystemData.ListBean> mSystemDataAll = new ArrayList<>();
    /**
     * Shown by message 102. It is replaced by the server's message when the return code is not
     * recognised.
     */
    String responsemsg = "请求数据为空";

    @Override
    public void handMsg(Message msg) {
        switch (msg.what) {
            case -1:
                // A failed request shows this fixed network-error text, not responsemsg.
                toast("联网登录出现网络异常错误");
                break;
            case 0:
                initData();
                break;
            case 1:
                no_data_show.setVisibility(View.VISIBLE);
                refreshLayout.setVisibility(View.GONE);
                break;
            case 2:
                no_data_show.setVisibility(View.GONE);
                refreshLayout.setVisibility(View.VISIBLE);
                // mSystemDataAll is set to this same list in onResponse, so rows and stored data
                // stay aligned. The page comes with the message.
                madapter.setDataList(((SystemData) msg.obj).getList());
                break;
            case 3:
                // Later pages are appended to the rows; mSystemDataAll was already extended in the
                // callback.
                madapter.addDataList(((SystemData) msg.obj).getList());
                break;
            case 102:
                toast(responsemsg);
                break;
            // Return codes 2 and 3 open the login dialog.
            case 234:
                LoginedDialog.loginedOpen(PersonalMessageSystem.this);
                break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_system_datalist);
        initView();
        initData();
        // curPage already holds 1 from its initializer.
        getSystemData();

    }

    private void initData() {

    }

    private void initView() {
        personal_back = (ImageView) findViewById(R.id.back_last);
        personal_message = (ImageView) findViewById(R.id.back_next);
        personal_top_show = (TextView) findViewById(R.id.center_text);
        personal_system_datalist = (ListView) findViewById(R.id.lv_system_datalist);
        refreshLayout = (TwinklingRefreshLayout) findViewById(R.id.refreshLayout);
        personal_message.setVisibility(View.GONE);
        personal_back.setOnClickListener(this);
        no_data_show = (LinearLayout) findViewById(R.id.ll_no_data_show);
        madapter = new PersonalSystemAdapter(PersonalMessageSystem.this);
        personal_top_show.setText(getString(R.string.system_msg));
        personal_system_datalist.setAdapter(madapter);
        refreshLayout.setOnRefreshListener(new TwinklingRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(final TwinklingRefreshLayout refreshLayout) {
                // Both actions wait two seconds, then start the request and end the indicator at
                // once, without waiting for the reply.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Page 1 sends the reply down the first-page path, which replaces the
                        // rows.
                        curPage = 1;
                        getSystemData();
                        refreshLayout.finishRefreshing();
                    }
                }, 2000);
            }

            @Override
            public void onLoadMore(final TwinklingRefreshLayout refreshLayout) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Advanced before the islast check; getSystemData captures the new value
                        // as the page to request.
                        curPage++;
                        if (islast) {
                            toast("没有更多的数据了");
                            refreshLayout.finishLoadmore();
                            return;
                        }
                        getSystemData();
                        refreshLayout.finishLoadmore();
                    }
                }, 2000);
            }
        });
    }

    public void getSystemData() {
        // Reloads the user if none was loaded.
        if (user == null || user.equals("")) {
            user = BaseApplication.getUser_2();
        }
        String id = "";
        if (user != null) {
            id = user.getId();
        }
        showProgressDialog("正在请求数据..", true);
        String equipmentId = "" + AppUtil.getdeviceid(PersonalMessageSystem.this);
        // The message type is always "8" here. Pages work the same way as in
        // PersonalMessageDatalist. A page that fails is taken back, so the next load-more asks
        // for it again.
        final int page = curPage;
        PersonalNet.api_getMessageList(PersonalMessageSystem.this, BaseApplication.getUserId_2(), BaseApplication.getOpenId(), equipmentId, curPage + "", "8", new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.sysout("联网登录出现网络异常错误！");
                // Taken back only if no newer refresh or load-more has changed curPage, and never
                // below 1.
                if (curPage == page && page > 1) curPage = page - 1;
                handler.sendEmptyMessageDelayed(-1, 1000);
                closeProgressDialog();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                closeProgressDialog();
                String result = response.body().string();
                LogUtils.sysout("登录返回结果:" + result);

                int reson = JsonParserFirst.getRetCode(result);
                switch (reson) {
                    case 0:
                        // Message 0 runs initData a second later.
                        handler.sendEmptyMessageDelayed(0, 1000);
                        mSystemData = SystemData.objectFromData(result, "data");
                        if (mSystemData != null && !mSystemData.equals("")) {
                            if (page < 2) {
                                // A total of 0 on the first page shows the empty view and leaves
                                // mSystemDataAll as it was.
                                if (mSystemData.getTotal() == 0) {
                                    handler.sendEmptyMessageDelayed(1, 100);
                                } else {
                                    handler.sendMessageDelayed(handler.obtainMessage(2, mSystemData), 100);
                                    mSystemDataAll = mSystemData.getList();
                                }
                            } else {
                                try {
                                    // A null page list makes addAll throw. The exception is
                                    // printed and the stored rows stay, while the adapter is still
                                    // sent the page.
                                    mSystemDataAll.addAll(mSystemData.getList());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                handler.sendMessageDelayed(handler.obtainMessage(3, mSystemData), 100);
                            }
                            // Decided for every parsed reply, first page or later. With a total of
                            // 25, page 1 brings 10 rows, so 10 < 25 and islast is false; after
                            // pages 2 and 3 bring 10 and 5, 25 >= 25 and it becomes true. An empty
                            // first page compares against a total of 0, which also sets it.
                            if (mSystemDataAll.size() >= mSystemData.getTotal()) {
                                islast = true;
                            } else {
                                islast = false;
                            }
                        } else {
                            // Nothing was parsed: a first page shows the empty view, and a later
                            // page is taken back for the next load-more.
                            if (page < 2) {
                                handler.sendEmptyMessageDelayed(1, 100);
                            } else if (curPage == page) {
                                curPage = page - 1;
                            }
                        }
                        break;
                    case 2:
                    case 3:
                        // For codes 2 and 3, a later page is taken back before the login dialog
                        // opens.
                        if (curPage == page && page > 1) curPage = page - 1;
                        handler.sendEmptyMessageDelayed(234, 100);
                        break;
                    default:
                        // The server's message is shown; only a first page shows the empty view.
                        responsemsg = JsonParserFirst.getRetMsg(result);
                        handler.sendEmptyMessageDelayed(102, 100);
                        if (page < 2) {
                            handler.sendEmptyMessageDelayed(1, 100);
                        } else if (curPage == page) {
                            curPage = page - 1;
                        }
                        break;

                }
            }
        });

    }


    @Override
    public void onClick(View view) {
        // Only the back arrow is registered with this listener.
        switch (view.getId()) {
            case R.id.back_last:
                finishActivity();
                break;

        }
    }



}
