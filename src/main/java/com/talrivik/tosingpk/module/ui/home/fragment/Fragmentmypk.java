/*
 * Shows the signed-in user's own PK activities as a list that grows by pull-up load-more, and
 * opens a detail screen chosen by each activity's state. initDataes sends the page request. Its
 * callbacks send message codes back through handler, and handMsg switches on those codes: 11
 * replaces the rows, 12 appends them, 13 shows the empty text and 14 steps page back. allSongList
 * mirrors the adapter's rows so a click position can be looked up. Each resume resets to page 1,
 * and a non-empty first page is cached in SharedPrefManager as a fallback for when that request
 * fails.
 */
package com.talrivik.tosingpk.module.ui.home.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.talrivik.tosingpk.R;
import com.talrivik.tosingpk.common.utils.AppUtil;
import com.talrivik.tosingpk.common.utils.LogUtils;
import com.talrivik.tosingpk.common.utils.MyFileUtil;
import com.talrivik.tosingpk.common.utils.SharedPrefManager;
import com.talrivik.tosingpk.module.base.BaseApplication;
import com.talrivik.tosingpk.module.base.BaseFragment;
import com.talrivik.tosingpk.module.db.DownloadManager;
import com.talrivik.tosingpk.module.engine.JsonParserFirst;
import com.talrivik.tosingpk.module.engine.LoginedDialog;
import com.talrivik.tosingpk.module.entry.MyWorkInfo;
import com.talrivik.tosingpk.module.entry.Pksinger;
import com.talrivik.tosingpk.module.entry.SongDetail;
import com.talrivik.tosingpk.module.ui.home.adapter.PKSingerNewAdapter;
import com.talrivik.tosingpk.module.ui.home.net.HomeSingNet;
import com.talrivik.tosingpk.module.ui.pkdetail.PKDetailNewActivity;
import com.talrivik.tosingpk.module.ui.pkdetail.PKDetailendActivity;
import com.talrivik.tosingpk.module.ui.pkdetail.PKDetailingActivity;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * 功能：个人中心我的PK活动
 **/

@SuppressLint("ValidFragment")
public class Fragmentmypk extends BaseFragment {

    private DownloadManager dao;
    int deletePosition;
    private View dialog;
    private int downloadStatue;
    private TextView defaultView;
    private Intent intent;
    private boolean isLast;
    private ListView listView;
    public PKSingerNewAdapter mAdapter;
    /**
     * Last parsed response; load-more compares its getTotal with allSongList.size() to decide
     * whether more pages exist.
     */
    private Pksinger mPksinger;
    private TwinklingRefreshLayout refreshLayout;
    private SongDetail songDetail;
    int workNum;

    private final ArrayList<String> ids = new ArrayList<>();
    private final ArrayList<String> types = new ArrayList<>();
    private final ArrayList<String> names = new ArrayList<>();
    private final ArrayList<String> singerNames = new ArrayList<>();
    private final ArrayList<String> imgCoverList = new ArrayList<>();
    /**
     * Page number last requested or loaded, starting at 1; onLoadMore raises it and message 14
     * lowers it again.
     */
    private int page = 1;
    /**
     * Holds the rows in the same order as the adapter so onItemClick can index by position; case
     * 11 clears and refills it and case 12 appends, keeping both in step.
     */
    private List<Pksinger.ListBean> allSongList = new ArrayList<>();

    String responsemsg = "请求数据为空";
    MyWorkInfo.ResultsBean mWorkInfo = null;


    private final SparseIntArray isDownloadList = new SparseIntArray();

    /**
     * Each directory path ends with File.separator so a file name can be appended directly.
     */
    private final String mp3Dir = MyFileUtil.DIR_MP3.toString() + File.separator;
    private final String mp4Dir = MyFileUtil.DIR_VEDIO.toString() + File.separator;
    private final String accDir = MyFileUtil.DIR_ACCOMPANY.toString() + File.separator;
    private final String lrcDir = MyFileUtil.DIR_LRC.toString() + File.separator;
    private final String krcDir = MyFileUtil.DIR_KRC.toString() + File.separator;
    int curPage = 1;
    boolean islast = false;
    int selectposition = 0;//点击到的那一个position;


    @Override
    public void handMsg(Message msg) {
        // These codes match what initDataes's callbacks send; -1 covers transport failure, parse
        // errors and unexpected return codes alike.
        switch (msg.what) {
            case -1:
                toast("联网登录出现网络异常错误");
                break;
            case 234://needlogin
                LoginedDialog.loginedOpen(getActivity());
                break;
            case 0:
                initData();
                break;
            case 102:
                toast(responsemsg);
                break;
            case 5:
                curPage = 1;
                break;
            case 11:
                // A first page, fresh or read from cache; when it has rows a new adapter replaces
                // the old one and allSongList is rebuilt, so rows from earlier pages are dropped.
                mPksinger = (Pksinger) msg.obj;
                listView.setVisibility(View.VISIBLE);
                defaultView.setVisibility(View.GONE);
                if (listView == null || mPksinger == null || mPksinger.getList().size() <= 0) {
                } else {
                    mAdapter = new PKSingerNewAdapter(mPksinger.getList(), getActivity());
                    listView.setAdapter(mAdapter);
                    allSongList.clear();
                    allSongList.addAll(mPksinger.getList());
                }
                break;
            case 12:
                // A later page is appended to the existing adapter, which relies on case 11 having
                // created mAdapter first.
                mPksinger = (Pksinger) msg.obj;
                listView.setVisibility(View.VISIBLE);
                defaultView.setVisibility(View.GONE);
                if (listView == null || mPksinger == null || mPksinger.getList().size() <= 0) {
                } else {
                    mAdapter.getListSize();
                    mAdapter.addDataList(mPksinger.getList());
                    allSongList.addAll(mPksinger.getList());

                }
                break;
            case 13:
                // Empty first page: the list is hidden and a fixed message is shown in its place.
                mPksinger = (Pksinger) msg.obj;
                listView.setVisibility(View.GONE);
                defaultView.setVisibility(View.VISIBLE);
                defaultView.setText("您还没有参加任何活动哦！");
                break;
            case 14:
                // arg1 carries the page to fall back to, e.g. a failed request for page 3 arrives
                // here with arg1 = 2.
                page = msg.arg1;
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_my_pkworks;
    }

    @Override
    protected void initViews() {
        dao = DownloadManager.getDownloadManager(getActivity());
        listView = (ListView) root.findViewById(R.id.fragment_works_lv);
        defaultView = (TextView) root.findViewById(R.id.fragment_works_default);
        refreshLayout = (TwinklingRefreshLayout) root.findViewById(R.id.refreshLayout);
    }


    @Override
    protected void initEvents() {

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // isOver picks the screen: 1 opens PKDetailendActivity, 2 opens
                // PKDetailNewActivity, any other value opens PKDetailingActivity; the same value
                // is also passed on as a string extra.
                if (allSongList.get(position).getIsOver() == 1) {
                    intent = new Intent(getActivity(), PKDetailendActivity.class);
                } else if (allSongList.get(position).getIsOver() == 2) {
                    intent = new Intent(getActivity(), PKDetailNewActivity.class);
                } else {
                    intent = new Intent(getActivity(), PKDetailingActivity.class);
                }
                intent.putExtra("pkid", allSongList.get(position).getId());
                intent.putExtra("isOver", allSongList.get(position).getIsOver() + "");
                startActivity(intent);
            }
        });

        // Pull-down refresh is turned off, so only pull-up load-more starts requests from this
        // view.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setOnRefreshListener(new TwinklingRefreshLayout.OnRefreshListener() {

            @Override
            public void onLoadMore(final TwinklingRefreshLayout refreshLayout) {
                // The check runs after a 2000 ms delay, and finishLoadmore is called at its end
                // whichever branch ran, without waiting for the reply.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (BaseApplication.wifiState == 5) {
                            toast(getString(R.string.no_net));
                        } else if (mPksinger == null) {
                            // No response has been parsed yet, so the current page is asked for
                            // again rather than the next one.
                            initDataes(page + "");
                        } else if (allSongList != null && allSongList.size() >= mPksinger.getTotal()) {
                            toast(getString(R.string.no_more_data));
                        } else {
                            // page is bumped before the request and rolled back if the request
                            // fails, so the same page is asked for next time.
                            page += 1;
                            initDataes(page + "");
                        }
                        refreshLayout.finishLoadmore();
                    }
                }, 2000);
            }
        });
    }

    @Override
    protected void initData() {
        initDataes(page + "");
    }

    /*
    * 功能：手动刷新后更新数据
    **/
    public void changNewData() {
        // In this class curPage is only ever assigned 1, so the condition holds and each call
        // restarts loading from page 1.
        if (mPksinger == null || curPage <= 1) {
            curPage = 1;
            page = 1;
            initDataes(page + "");

        }
    }

    /*
    * 功能：请求我的PK活动列表的数据
    **/
    private void initDataes(final String page) {

        final String phone = BaseApplication.getUser_2() == null ? null : BaseApplication.getUser_2().getPhone();
        // Concatenating with "" makes the id a String; a null id becomes the text "null".
        final String deviceid = AppUtil.getdeviceid(getActivity()) + "";

        // Inside the callbacks, page is this String parameter, which shadows the int field of the
        // same name.
        HomeSingNet.api_Home_PK_My(BaseApplication.getUserId_2(), BaseApplication.getOpenId(), deviceid, page, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.sysout("我的PK活动列表数据请求失败");
                handler.sendEmptyMessage(-1);
                // A failed later page sends its number minus one, e.g. "3" gives 2, so the field
                // steps back.
                if (!page.equals("1")) {
                    handler.sendMessage(handler.obtainMessage(14, Integer.parseInt(page) - 1, 0));
                }
                if (page.equals("1")) {
                    // Only the first page falls back to the cached body, which is then shown as a
                    // normal first page under message 11; Fragmentpksinger writes through the same
                    // accessor on its own first-page success.
                    String data = SharedPrefManager.getInstance().getCacheApiHotmusic();
                    if (data != null && !"".equals(data)) {
                        try {
                            handler.sendMessage(handler.obtainMessage(11, Pksinger.objectFromData(data, "data")));
                        } catch (Exception ee) {
                            ee.printStackTrace();
                        }
                    }
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // An OkHttp body can be read only once, so it is kept in data for both logging and
                // parsing.
                String data = response.body().string();
                LogUtils.sysout("我的PK活动列表数据:" + data.toString());

                // Return code 0 is success, 2 or 3 lead to the login dialog, and any other code is
                // reported through message -1.
                final int code = JsonParserFirst.getRetCode(data);

                if (code == 0) {
                    try {
                        final Pksinger pksinger = Pksinger.objectFromData(data, "data");

                        if (page.equals("1")) {
                            // An empty or missing list on page 1 shows the empty state and is not
                            // cached, so an earlier cached list stays available.
                            if (pksinger == null || pksinger.getList() == null || pksinger.getList().size() <= 0) {
                                handler.sendMessage(handler.obtainMessage(13, pksinger));
                            } else {
                                SharedPrefManager.getInstance().CacheApiHotmusic(data);
                                handler.sendMessage(handler.obtainMessage(11, pksinger));
                            }

                        } else {
                            // Later pages go to case 12 even when empty; that case then leaves the
                            // list unchanged.
                            handler.sendMessage(handler.obtainMessage(12, pksinger));
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        handler.sendEmptyMessage(-1);
                    }
                } else if (code == 2 || code == 3) {//必须在主线程中进行后UI操作
                    // The 100 ms delay defers opening the login dialog to handMsg instead of this
                    // callback.
                    handler.sendEmptyMessageDelayed(234, 100);
                } else {
                    handler.sendEmptyMessage(-1);
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // page goes back to 1, so the list is reloaded from the first page and replaced.
        page = 1;
        initDataes(page + "");
    }

    @Override
    public void onPause() {
        super.onPause();
        // Reports the pause to the Umeng analytics agent.
        MobclickAgent.onPause(getActivity());
    }

}
