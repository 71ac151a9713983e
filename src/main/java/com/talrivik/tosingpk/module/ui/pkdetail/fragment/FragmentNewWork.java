/*
 * Shows a paged list of the latest works for the pk id given through setdata, with load-more but
 * no pull-down refresh. initDataes requests one page over OkHttp and posts the outcome as messages
 * to handler, and handMsg reacts to each message code: 11 replaces all rows with page 1, 12
 * appends a later page, -1 undoes a failed page step and shows a toast, and 234 opens the login
 * dialog. onResume and changNewData restart from page 1. allSongList mirrors the adapter rows and
 * is what item clicks read. A click builds parallel id, type, name and user lists through
 * getIntentData and sends them, together with the clicked work's index, to OriginDetailsActivity.
 */
package com.talrivik.tosingpk.module.ui.pkdetail.fragment;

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
import com.talrivik.tosingpk.module.entry.NewWork;
import com.talrivik.tosingpk.module.entry.SongDetail;
import com.talrivik.tosingpk.module.ui.home.net.HomeSingNet;
import com.talrivik.tosingpk.module.ui.origin.OriginDetailsActivity;
import com.talrivik.tosingpk.module.ui.pkdetail.adapter.NewWorkAdapter;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 最新作品榜
 */
@SuppressLint("ValidFragment")
public class FragmentNewWork extends BaseFragment {
    /**
     * 管理数据库
     */

    private DownloadManager dao;
    /**
     * 没网的默认图片
     */
    private TextView defaultView;
    /**
     * 下拉刷新下拉控件
     */
    private TwinklingRefreshLayout refreshLayout;
    /**
     * 最新作品
     */
    private NewWork mNewWork;

    private ListView listView;
    /**
     * 作品主数据源
     */
    public NewWorkAdapter mAdapter;
    private Intent intent;
    private boolean isLast;
    private View dialog;
    private int downloadStatue;
    private SongDetail songDetail;
    String musicType;

    /**
     * These lists are reused across clicks and are emptied at the start of each getIntentData
     * call.
     */
    private final ArrayList<String> ids = new ArrayList<String>();
    private final ArrayList<String> types = new ArrayList<String>();
    private final ArrayList<String> names = new ArrayList<String>();
    private final ArrayList<String> songIds = new ArrayList<String>();
    private final ArrayList<String> ycvipids = new ArrayList<String>();

    int deletePosition;
    /**
     * The page requested by the next load-more. It is raised before the request and lowered again
     * only by a message -1 with arg1 1.
     */
    private int page = 1;
    /**
     * 所有作品
     */
    private final List<NewWork.ListBean> allSongList = new ArrayList<>();
    /**
     * The text shown by message 102.
     */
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
    int selectposition = 0;

    @Override
    public void handMsg(Message msg) {
        switch (msg.what) {
            case -1:
                // arg1 is 1 only when a page after the first failed in transport. In that case the
                // raised page is undone: if page 3 fails, page goes back to 2 and the next
                // load-more asks for page 3 again. A -1 sent with sendEmptyMessage has arg1 0 and
                // keeps the page.
                if (msg.arg1 == 1 && page > 1) {
                    page--;
                }
                toast("联网登录出现网络异常错误");
                break;

            case 0:
                initData();
                break;
            case 5:
                curPage = 1;
                break;

            case 11:
                mNewWork = (NewWork) msg.obj;
                // A missing or empty page-1 list leaves the old adapter and allSongList untouched.
                if (listView != null && mNewWork != null && mNewWork.getList() != null && mNewWork.getList().size() > 0) {
                    // A new adapter wraps the response's list, and allSongList is refilled with
                    // the same entries so click positions match the rows.
                    mAdapter = new NewWorkAdapter(mNewWork.getList(), getActivity());
                    listView.setAdapter(mAdapter);

                    allSongList.clear();
                    allSongList.addAll(mNewWork.getList());
                }


                break;
            case 12:
                mNewWork = (NewWork) msg.obj;
                if (listView != null && mNewWork != null && mNewWork.getList() != null && mNewWork.getList().size() > 0) {

                    // If page 1 never produced an adapter, a later page creates one instead of
                    // appending.
                    if (mAdapter == null) {
                        mAdapter = new NewWorkAdapter(mNewWork.getList(), getActivity());
                        listView.setAdapter(mAdapter);
                    } else {
                        mAdapter.getListSize();
                        mAdapter.addDataList(mNewWork.getList());
                    }

                    // Appended at the same time as the adapter so both lists keep the same order
                    // and length.
                    allSongList.addAll(mNewWork.getList());

                }

                break;

            case 102:
                toast(responsemsg);
                break;
            case 234:
                LoginedDialog.loginedOpen(getActivity());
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
        dao = DownloadManager.getDownloadManager(getActivity());//数据库

        listView = (ListView) root.findViewById(R.id.fragment_works_lv);
        defaultView = (TextView) root.findViewById(R.id.fragment_works_default);
        refreshLayout = (TwinklingRefreshLayout) root.findViewById(R.id.refreshLayout);
    }

    @Override
    protected void initEvents() {
        // Pull-down refresh is off, so only the load-more gesture sends further requests.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setOnRefreshListener(new TwinklingRefreshLayout.OnRefreshListener() {

            @Override
            public void onLoadMore(final TwinklingRefreshLayout refreshLayout) {
                // The check runs after a two-second delay. finishLoadmore runs in every branch, so
                // the indicator closes even when no request is sent.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (BaseApplication.wifiState == 5) {
                            toast(getString(R.string.no_net));
                        } else if (allSongList != null && mNewWork != null && mNewWork.getTotal() != 0 && allSongList.size() >= mNewWork.getTotal()) {
                            toast(getString(R.string.no_more_data));
                        } else {

                            // The page is raised before the request; message -1 lowers it
                            // again if the request fails.
                            page++;
                            initDataes(page + "");

                        }
                        refreshLayout.finishLoadmore();
                    }
                }, 2000);
            }
        });


        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The ListView position indexes allSongList directly. Works with a null or empty
                // id show a toast instead of opening details.
                if (allSongList.get(position).getId() != null && !allSongList.get(position).getId().equals("")) {


                    // Fills the five lists and newpostion before they are packed into the bundle.
                    getIntentData(allSongList.get(position));
                    Intent intent = new Intent(getActivity(), OriginDetailsActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    Bundle bundle = new Bundle();
                    bundle.putStringArrayList("workIds", ids);
                    bundle.putStringArrayList("types", types);
                    bundle.putStringArrayList("names", names);
                    bundle.putStringArrayList("songIds", songIds);
                    bundle.putStringArrayList("userIds", ycvipids);

                    intent.putExtras(bundle);

                    // The index passed here counts only works with a usable id, so it can differ
                    // from the ListView position.
                    intent.putExtra("postion", newpostion);
                    getActivity().startActivity(intent);

                } else {
                    toast("作品不存在或已被删除！");
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        curPage = 1;
        // Reloads from page 1, which replaces the rows through message 11, so no page is appended
        // twice.
        page = 1;
        initDataes(page + "");

    }

    /**
     * Sent with every request and stays null until setdata is called.
     */
    String pkid = null;

    public void setdata(String pkid) {
        this.pkid = pkid;
    }

    @Override
    protected void initData() {
    }


    public void changNewData() {
        // Reloads from page 1 when nothing has loaded yet or when curPage is at most 1, and resets
        // both counters first.
        if (mNewWork == null || curPage <= 1) {
            curPage = 1;
            page = 1;
            initDataes(page + "");

        }
    }


    /**
     * 联网请求最新作品
     */
    private void initDataes(final String page) {
        // Concatenating with "" turns a null device id into the text "null".
        String deviceid = (AppUtil.getdeviceid(getActivity()) + "");

        HomeSingNet.api_Home_NewWork(BaseApplication.getUserId_2(), BaseApplication.getOpenId(), deviceid, pkid, page, new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.sysout("最新作品数据请求失败");
                // arg1 is 0 for page 1 and 1 for later pages, so handMsg rolls back the page only
                // after a load-more.
                handler.sendMessage(handler.obtainMessage(-1, page.equals("1") ? 0 : 1, 0));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read as a string once here, on the callback thread.
                String data = response.body().string();
                LogUtils.sysout("最新作品数据:" + data.toString());
                int code = JsonParserFirst.getRetCode(data);
                if (code == 0) {
                    try {

                        // Each response is parsed into its own object and passed with the
                        // message; the handler stores it in mNewWork.
                        NewWork work = NewWork.objectFromData(data, "data");
                        // Only the page-1 response is cached through SharedPrefManager, and it
                        // replaces all rows (message 11). Every other page is appended (message
                        // 12).
                        if (page.equals("1")) {
                            SharedPrefManager.getInstance().CacheApiHotmusic(data);
                            handler.sendMessage(handler.obtainMessage(11, work));
                        } else {
                            handler.sendMessage(handler.obtainMessage(12, work));
                        }

                    } catch (Exception e) {
                        // A parse failure is only printed. No message is sent, so the list stays
                        // as it was.
                        e.printStackTrace();
                    }

                } else if (code == 2 || code == 3) {
                    // Codes 2 and 3 open the login dialog after 100 ms. Any other nonzero code
                    // sends -1 with arg1 0, which shows a toast but keeps the page number.
                    handler.sendEmptyMessageDelayed(234, 100);
                } else {
                    handler.sendEmptyMessage(-1);
                }

            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(getActivity());
    }

    String workId, songId, songName, ycvipid;
    int workNum;
    String singerName;
    int newpostion = 0;

    /**
     * Builds parallel lists from allSongList, skipping entries with a null or empty id, so index i
     * in each list refers to the same work. newpostion is the clicked item's index among the kept
     * entries: with entries A, one without an id, B and C, clicking C yields three-element lists
     * and newpostion 2. If ids repeat, the last match wins.
     */
    public void getIntentData(NewWork.ListBean item) {
        ycvipids.clear();
        ids.clear();
        types.clear();
        names.clear();
        songIds.clear();
        newpostion = 0;
        int conut = 0;
        if (allSongList != null && allSongList.size() > 0) {
            for (int i = 0; i < allSongList.size(); i++) {
                if (allSongList.get(i).getId() != null && !allSongList.get(i).getId().equals("")) {
                    workId = allSongList.get(i).getId();//作品ID
                    if (allSongList.get(i).getId() != null) {
                        // songId takes the same id as workId, so the workIds and songIds lists
                        // carry identical values.
                        songId = allSongList.get(i).getId();
                    }

                    if (item.getId().equals(songId)) {
                        newpostion = conut;
                    }
                    conut++;
                    musicType = allSongList.get(i).getType();
                    songName = allSongList.get(i).getSongName();
                    ycvipid = allSongList.get(i).getUserId();

                    ids.add(workId);
                    types.add(musicType);
                    names.add(songName);
                    ycvipids.add(ycvipid);
                    songIds.add(songId);

                }
            }
        }
    }

    /**
     * Scrolls back to the first row, and does nothing before initViews has found the list.
     */
    public void toTop() {
        if (listView != null) {
            listView.setSelection(0);
        }
    }
}
