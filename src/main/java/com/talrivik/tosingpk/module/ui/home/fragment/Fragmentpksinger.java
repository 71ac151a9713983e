/*
 * Loads the public list of PK activities page by page and opens a detail screen chosen by each
 * activity's state. initDataes sends the request, and its callbacks send message 11 for a first
 * page or message 12 with the page number for later pages. Case 11 replaces the rows and the first
 * page is saved to SharedPrefManager; case 12 appends the rows and records the page. allSongList
 * mirrors the adapter's rows for click lookup, and mPksinger holds the last response, whose total
 * stops load-more. Loading starts in onResume, which resets to page 1 each time, while initData
 * does nothing.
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
 * 功能：PK活动列表
 **/

@SuppressLint("ValidFragment")
public class Fragmentpksinger extends BaseFragment {


    int deletePosition;
    private View dialog;
    private int downloadStatue;
    private TextView defaultView;
    private Intent intent;
    private boolean isLast;
    private ListView listView;
    public PKSingerNewAdapter mAdapter;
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
     * Highest page the list holds; load-more asks for page + 1, and case 12 stores the number it
     * gets from arg1.
     */
    private int page = 1;
    /**
     * Holds the rows in the adapter's order so onItemClick can index by position; case 11 clears
     * and refills it, case 12 appends.
     */
    private List<Pksinger.ListBean> allSongList = new ArrayList<>();

    String responsemsg = "请求数据为空";
    MyWorkInfo.ResultsBean mWorkInfo = null;


    private final SparseIntArray isDownloadList = new SparseIntArray();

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
        // Cases 11 and 12 come from initDataes's callbacks; -1 covers transport failure, parse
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
                // A first page, from the server or the cache; when it has rows a new adapter
                // replaces the old one and allSongList is rebuilt, dropping earlier pages. An
                // empty first page leaves the current rows and adapter as they are.
                mPksinger = (Pksinger) msg.obj;
                if (listView == null || mPksinger == null || mPksinger.getList().size() <= 0) {
                } else {
                    mAdapter = new PKSingerNewAdapter(mPksinger.getList(), getActivity());
                    listView.setAdapter(mAdapter);
                    allSongList.clear();
                    allSongList.addAll(mPksinger.getList());
                }
                break;
            case 12:
                mPksinger = (Pksinger) msg.obj;
                // arg1 is the page that was requested, e.g. a reply for "3" sets page to 3, so the
                // next load-more asks for 4; this happens even when the list is empty.
                page = msg.arg1;
                if (listView == null || mPksinger.getList() == null || mPksinger.getList().size() <= 0) {
                } else {
                    // Appending relies on mAdapter having been created by case 11.
                    mAdapter.getListSize();
                    mAdapter.addDataList(mPksinger.getList());
                    allSongList.addAll(mPksinger.getList());
                }
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_works;
    }

    @Override
    protected void initViews() {
        listView = (ListView) root.findViewById(R.id.fragment_works_lv);
        defaultView = (TextView) root.findViewById(R.id.fragment_works_default);
        refreshLayout = (TwinklingRefreshLayout) root.findViewById(R.id.refreshLayout);
        try {
            // On a fresh view mPksinger is still null, so this throws NullPointerException and the
            // catch leaves mAdapter unchanged; case 11 sets the adapter once data arrives.
            mAdapter = new PKSingerNewAdapter(mPksinger.getList(), getActivity());
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    @Override
    protected void initEvents() {

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (allSongList.get(position).getIsOver() == 1) {//已结束的PK活动
                    intent = new Intent(getActivity(), PKDetailendActivity.class);
                } else if (allSongList.get(position).getIsOver() == 2) {//新的pk活动合并的
                    intent = new Intent(getActivity(), PKDetailNewActivity.class);
                } else {//正在进行的PK活动
                    intent = new Intent(getActivity(), PKDetailingActivity.class);
                }
                // pkid is sent as a String, built by concatenation.
                intent.putExtra("pkid", allSongList.get(position).getId() + "");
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
                            // With no response parsed yet, loading restarts from page 1.
                            page = 1;
                            initDataes(page + "");
                        } else if (allSongList != null && allSongList.size() >= mPksinger.getTotal()) {
                            toast(getString(R.string.no_more_data));
                        } else {
                            // page is raised only when the next page arrives.
                            initDataes((page + 1) + "");
                        }
                        refreshLayout.finishLoadmore();
                    }
                }, 2000);
            }
        });
    }

    @Override
    protected void initData() {
    }

    /*
    * 功能：手动刷新后更新数据
    **/
    public void changNewData() {
        // In this class curPage is only ever assigned 1, so the condition holds and each call
        // reloads from page 1.
        if (mPksinger == null || curPage <= 1) {
            curPage = 1;
            page = 1;
            initDataes(page + "");

        }
    }

    /*
    * 功能：请求列表的数据
    **/
    private void initDataes(final String page) {

        // Concatenating with "" makes the id a String; a null id becomes the text "null".
        final String deviceid = AppUtil.getdeviceid(getActivity()) + "";

        // Inside the callbacks, page is this String parameter, which shadows the int field of the
        // same name.
        HomeSingNet.api_Home_PK_Singer(BaseApplication.getUserId_2(), BaseApplication.getOpenId(), deviceid, page, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.sysout("PK活动列表数据请求失败");
                handler.sendEmptyMessage(-1);
                // A failed later page needs no rollback, since the field was never raised. Only
                // page 1 falls back to the cached body, shown through case 11; Fragmentmypk uses
                // the same cache accessor.
                if (page.equals("1")) {
                    String data = SharedPrefManager.getInstance().getCacheApiHotmusic();
                    if (data != null && !"".equals(data)) {
                        try {
                            handler.obtainMessage(11, Pksinger.objectFromData(data, "data")).sendToTarget();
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
                LogUtils.sysout("PK活动列表返回数据 :" + data.toString());

                // Return code 0 is success, 2 or 3 lead to the login dialog, and any other code is
                // reported through message -1.
                final int code = JsonParserFirst.getRetCode(data);

                if (code == 0) {
                    try {
                        final Pksinger result = Pksinger.objectFromData(data, "data");

                        // Page 1 is cached whenever parsing succeeds, even when its list is empty.
                        if (page.equals("1")) {
                            SharedPrefManager.getInstance().CacheApiHotmusic(data);
                            handler.obtainMessage(11, result).sendToTarget();
                        } else {
                            // The requested page number rides in arg1 so that case 12 can record
                            // it.
                            handler.obtainMessage(12, Integer.parseInt(page), 0, result).sendToTarget();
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
        // Runs on every resume from page 1, which replaces the rows, so no page is appended twice.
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
