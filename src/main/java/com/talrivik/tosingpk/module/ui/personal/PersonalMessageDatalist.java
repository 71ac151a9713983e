/*
 * Shows one category of personal notifications as a paged list, picked by the integer "type"
 * extra, and opens a profile or a work when a row is tapped. onCreate builds the views, then
 * getData asks PersonalNet for page 1. The network callback does not touch views; it posts
 * numbered messages that handMsg applies, filling or extending the adapter and mFansall together.
 * curPage, islast and mFansall are shared by the refresh listeners, the callback and handMsg:
 * pull-to-refresh goes back to page 1, load-more advances a page unless islast is set, and a
 * failed page is taken back. Row taps read mFansall by list position, so it must hold the rows in
 * the adapter's order.
 */
package com.talrivik.tosingpk.module.ui.personal;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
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
import com.talrivik.tosingpk.module.engine.LoginedDialog;
import com.talrivik.tosingpk.module.entry.Fans;
import com.talrivik.tosingpk.module.entry.User;
import com.talrivik.tosingpk.module.ui.base.BaseActivity;
import com.talrivik.tosingpk.module.ui.origin.OriginDetailsActivity;
import com.talrivik.tosingpk.module.ui.personal.adapter.PersonalMessageAdapter;
import com.talrivik.tosingpk.module.ui.personal.net.PersonalNet;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class PersonalMessageDatalist extends BaseActivity implements View.OnClickListener {
    private LinearLayout no_data_show;
    private ImageView personal_back, personal_message;
    private TextView personal_top_show;
    private ListView personal_message_datalist;
    /**
     * Latest parsed reply; each successful response overwrites it.
     */
    Fans mFans = null;
    /**
     * Every row loaded so far, in display order. The ListView position is used directly as an
     * index here, so it must grow in step with the adapter: page 1 replaces it and later pages
     * append.
     */
    List<Fans.ListBean> mFansall = new ArrayList<>();
    User user = null;
    private PersonalMessageAdapter madapter;
    private TwinklingRefreshLayout refreshLayout;
    private int message_ttype;
    /**
     * Stays -1 when the "type" extra is missing or not a number, and then no title is set and row
     * taps do nothing. The same value is sent to the server as the message category.
     */
    private int type = -1;
    /**
     * Set to 1 before the first request, so page 0 is never asked for.
     */
    private int curPage = 0;
    /**
     * Parallel lists rebuilt by getIntentData: entry i of each describes the same work, and they
     * are handed to OriginDetailsActivity together.
     */
    private ArrayList<String> ycvipids = new ArrayList<>();
    private ArrayList<String> songIds = new ArrayList<>();
    private ArrayList<String> ids = new ArrayList<>();
    private ArrayList<String> types = new ArrayList<>();
    private ArrayList<String> names = new ArrayList<>();
    private ArrayList<String> singerNames = new ArrayList<>();
    String workId;
    String musicType;
    String songName;
    String singerName;
    String songId;
    String ycvipid;
    /**
     * Toasted by message -1. On an unrecognised result code it is replaced by the server's
     * message, and that path posts the toast as well.
     */
    String responsemsg = "请求数据为空";

    @Override
    public void handMsg(Message msg) {
        switch (msg.what) {
            case -1:
                toast(responsemsg);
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
                // First page: its list replaces both the adapter rows and mFansall. islast becomes
                // true once everything the server counts is loaded; 10 rows with a total of 10
                // gives true, and with a total of 25 gives false.
                Fans first = (Fans) msg.obj;
                madapter.setDataList(first.getList());
                mFansall = first.getList();
                islast = mFansall.size() >= first.getTotal();
                break;
            case 3:
                // Only the newest page is appended; mFansall is extended here as well.
                Fans next = (Fans) msg.obj;
                try {
                    // addAll throws on a null page list. The exception is caught, so mFansall
                    // keeps its rows while the adapter is still sent the page.
                    mFansall.addAll(next.getList());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                madapter.addDataList(next.getList());
                islast = mFansall.size() >= next.getTotal();
                break;
            // Return codes 2 and 3 lead here and open the login dialog.
            case 234:
                LoginedDialog.loginedOpen(PersonalMessageDatalist.this);
                break;
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_message_datalist);
        user = BaseApplication.getUser_2();
        mFansall = new ArrayList<>();
        Intent intent = getIntent();
        // parseInt throws on a null or non-numeric extra; catching it leaves type at -1 instead of
        // ending onCreate.
        try {
            type = Integer.parseInt(intent.getStringExtra("type"));
            LogUtils.sysout("intent.getStringExtra( \"type\" )" + type);
        } catch (Exception e) {
            Log.e("Integer.parseInt", "Integer.parseInt");
        }
        initView();
        initData();
        // curPage must be 1 before getData captures it, because the reply handler treats any page
        // below 2 as the first page.
        curPage = 1;
        getData();
    }

    private void initData() {

    }

    private void initView() {
        personal_back = (ImageView) findViewById(R.id.back_last);
        personal_message = (ImageView) findViewById(R.id.back_next);
        personal_top_show = (TextView) findViewById(R.id.center_text);
        personal_message_datalist = (ListView) findViewById(R.id.lv_message_datalist);
        refreshLayout = (TwinklingRefreshLayout) findViewById(R.id.refreshLayout);
        personal_message.setVisibility(View.GONE);
        personal_back.setOnClickListener(this);
        no_data_show = (LinearLayout) findViewById(R.id.ll_no_data_show);

        madapter = new PersonalMessageAdapter(PersonalMessageDatalist.this);
        personal_message_datalist.setAdapter(madapter);
        // Titles for the known categories; 8 and any unknown value leave the title untouched.
        switch (type) {
            case 1:
                personal_top_show.setText(getString(R.string.new_fans));
                break;
            case 2:
                personal_top_show.setText(getString(R.string.new_commment));
                break;
            case 3:
                personal_top_show.setText(getString(R.string.comment_reply));
                break;
            case 4:
                personal_top_show.setText(getString(R.string.receive_flower));
                break;
            case 5:
                personal_top_show.setText(getString(R.string.new_trans));
                break;
            case 6:
                personal_top_show.setText(getString(R.string.new_like));
                break;
            case 7:
                personal_top_show.setText(getString(R.string.new_singer_friend));
                break;
            case 9:
                personal_top_show.setText(getString(R.string.report_msg));
                break;

        }
        refreshLayout.setOnRefreshListener(new TwinklingRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(final TwinklingRefreshLayout refreshLayout) {
                // Both actions wait two seconds, then start the request and close the indicator at
                // once, without waiting for the reply.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Page 1 sends the reply down the first-page path, which replaces the rows
                        // instead of appending.
                        curPage = 1;
                        getData();
                        refreshLayout.finishRefreshing();
                    }
                }, 2000);
            }

            @Override
            public void onLoadMore(final TwinklingRefreshLayout refreshLayout) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The counter is advanced before the islast check, and getData captures
                        // the advanced value as the page to ask for.
                        curPage++;
                        if (islast) {
                            toast("没有更多的数据了");
                            refreshLayout.finishLoadmore();
                            return;
                        }
                        getData();
                        refreshLayout.finishLoadmore();
                    }
                }, 2000);
            }
        });
        personal_message_datalist.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Category 1 rows open a user's home, the other known categories open the work,
                // and any other type ignores the tap.
                switch (type) {
                    case 1:
                        startHome(position);
                        break;
                    case 2:
                        startMusic(position);
                        break;
                    case 3:
                        startMusic(position);
                        break;
                    case 4:
                        startMusic(position);
                        break;
                    case 5:
                        startMusic(position);
                        break;
                    case 6:
                        startMusic(position);
                        break;
                    case 7:
                        startMusic(position);
                        break;
                    case 9:
                        startMusic(position);
                        break;
                }
            }
        });
    }

    public void startHome(int position) {
        Intent in;
        // The signed-in user's own id opens PersonalActivity; any other id opens HisHomeActivity
        // with that id as "hisId".
        if (BaseApplication.getUserId_2() != null && mFansall.get(position).getUserId().equals(BaseApplication.getUserId_2())) {
            in = new Intent(this, PersonalActivity.class);
        } else {
            in = new Intent(this, HisHomeActivity.class);
            in.putExtra("hisId", mFansall.get(position).getUserId());
        }
        startActivity(in);
    }

    public void startMusic(int position) {


        // Only rows with a non-empty original id lead to a work; the others show a toast instead.
        if (mFansall.get(position).getOriginalId() != null && !mFansall.get(position).getOriginalId().equals("")) {
            getIntentData(mFansall.get(position));
            Intent intent = new Intent(this, OriginDetailsActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Bundle bundle = new Bundle();
            bundle.putStringArrayList("workIds", ids);
            bundle.putStringArrayList("types", types);
            bundle.putStringArrayList("names", names);
            bundle.putStringArrayList("songIds", songIds);
            bundle.putStringArrayList("userIds", ycvipids);
            intent.putExtras(bundle);
            // newpostion is the tapped work's index within the filtered lists, not the ListView
            // position.
            intent.putExtra("postion", newpostion);
            startActivity(intent);
        } else {
            toast("作品不存在或已被删除！");
        }
    }

    int newpostion = 0;

    /**
     * Rebuilds the parallel lists from the rows in mFansall that have a non-empty original id,
     * skipping the rest, and finds where the tapped item lands. Rows with original ids "a", "",
     * "b", "c" and a tap on "b" give three entries and newpostion 1, since the empty row is
     * skipped. If the same id appears twice, the later match wins.
     */
    public void getIntentData(Fans.ListBean item) {
        ycvipids.clear();
        ids.clear();
        types.clear();
        names.clear();
        songIds.clear();
        newpostion = 0;
        int conut = 0;
        if (mFansall != null && mFansall.size() > 0) {
            for (int i = 0; i < mFansall.size(); i++) {
                if (mFansall.get(i).getOriginalId() != null && !mFansall.get(i).getOriginalId().equals("")) {
                    if (mFansall.get(i).getOriginalId() != null)
                        workId = mFansall.get(i).getOriginalId();
                    if (mFansall.get(i).getOriginalId() != null)
                        songId = mFansall.get(i).getOriginalId();
                    // Matched by original id, not by object; conut counts only kept rows, so it is
                    // the index in the new lists.
                    if (item.getOriginalId().equals(mFansall.get(i).getOriginalId())) {
                        newpostion = conut;
                    }
                    conut++;
                    // Every entry is typed "audio". The work id and song id are both the original
                    // id, and the name is the row's user name.
                    musicType = "audio";
                    songName = mFansall.get(i).getUserName();

                    ycvipid = mFansall.get(i).getUserId();

                    ids.add(workId);
                    types.add(musicType);
                    names.add(songName);
                    ycvipids.add(ycvipid);
                    songIds.add(songId);
                }
            }
        }
    }

    public void getData() {
        // The user is read again if none was loaded at onCreate.
        if (user == null || user.equals("")) {
            user = BaseApplication.getUser_2();
        }
        String id = "";
        if (user != null) {
            id = user.getId();
        }
        showProgressDialog("正在请求数据..", true);
        // Concatenation makes a String of the device id, so a null becomes the text "null".
        String equipmentId = "" + AppUtil.getdeviceid(PersonalMessageDatalist.this);
        // The page asked for; a page that fails is taken back, so the next load-more asks again.
        final int page = curPage;
        PersonalNet.api_getMessageList(PersonalMessageDatalist.this, BaseApplication.getUserId_2(), BaseApplication.getOpenId(), equipmentId, curPage + "", type + "", new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.sysout("联网登录出现网络异常错误！");
                // Taken back only if no refresh or later load-more has moved curPage since, and
                // never below 1. Load-more asks for page 3 and fails: curPage goes from 3 to 2, so
                // the next load-more asks for 3 again.
                if (curPage == page && page > 1) curPage = page - 1;
                handler.sendEmptyMessageDelayed(-1, 1000);
                closeProgressDialog();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                closeProgressDialog();
                String result = response.body().string();
                LogUtils.sysout("获取消息列表返回结果:" + result);

                // The return code picks the branch: 0 carries data, 2 and 3 open the login dialog,
                // and anything else shows the server's message.
                int reson = JsonParserFirst.getRetCode(result);
                switch (reson) {
                    case 0:
                        // Message 0 runs initData a second later.
                        handler.sendEmptyMessageDelayed(0, 1000);
                        mFans = Fans.objectFromData(result, "data");
                        if (mFans != null && !mFans.equals("")) {
                            // A page below 2 counts as the first page. An empty total shows the
                            // no-data view and blocks load-more; otherwise the rows are replaced.
                            // Later pages are appended.
                            if (page < 2) {
                                if (mFans.getTotal() == 0) {
                                    handler.sendEmptyMessageDelayed(1, 100);
                                    // Set here directly, because message 1 does not set islast.
                                    islast = true;
                                } else {
                                    handler.sendMessageDelayed(handler.obtainMessage(2, mFans), 100);
                                }
                            } else {
                                handler.sendMessageDelayed(handler.obtainMessage(3, mFans), 100);
                            }
                        } else {
                            // Nothing was parsed: a first page shows the empty view, and a later
                            // page is taken back so load-more asks for it again.
                            if (page < 2) {
                                handler.sendEmptyMessageDelayed(1, 100);
                            } else if (curPage == page) {
                                curPage = page - 1;
                            }
                        }
                        break;
                    case 2:
                    case 3:
                        if (curPage == page && page > 1) curPage = page - 1;
                        handler.sendEmptyMessageDelayed(234, 100);
                        break;
                    default:
                        responsemsg = JsonParserFirst.getRetMsg(result);
                        handler.sendEmptyMessageDelayed(-1, 100);
                        // On a later page the rows stay on screen and the page is taken back,
                        // instead of showing the empty view.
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

    /**
     * True once every row the server counts is loaded. While it is set, load-more shows a toast
     * instead of requesting. A first-page reply recomputes it.
     */
    boolean islast = false;
    /**
     * Maps message_ttype values 0 to 7 to fixed titles; other values leave the title unchanged.
     */
    private void initTopText() {
        switch (message_ttype) {
            case 0:
                personal_top_show.setText("消息");
                break;
            case 1:
                personal_top_show.setText("新粉丝");
                break;

            case 2:
                personal_top_show.setText("新评论");
                break;

            case 3:
                personal_top_show.setText("评论回复");
                break;

            case 4:
                personal_top_show.setText("收到鲜花");
                break;

            case 5:
                personal_top_show.setText("新点赞");
                break;

            case 6:
                personal_top_show.setText("新收藏");
                break;

            case 7:
                personal_top_show.setText("新转发");
                break;
        }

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
