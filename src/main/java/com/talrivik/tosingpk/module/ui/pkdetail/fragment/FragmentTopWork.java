/*
 * Shows a paged list of the top works for one PK under a text header, loads more pages when the
 * user scrolls past the end, and opens the work detail screen for a tapped row. setdata supplies
 * pkid and isOver, and every onResume requests page 1. getDataes posts message 11 for page 1,
 * which replaces the adapter and allSongList, or 12 for later pages, which appends to both. This
 * keeps allSongList in the same order as the rows. A row tap turns allSongList into five parallel
 * lists through getIntentData and starts OriginDetailsActivity at the tapped work's index.
 */
package com.talrivik.tosingpk.module.ui.pkdetail.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.Gravity;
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
import com.talrivik.tosingpk.module.entry.SongDetail;
import com.talrivik.tosingpk.module.entry.TopWork;
import com.talrivik.tosingpk.module.ui.home.net.HomeSingNet;
import com.talrivik.tosingpk.module.ui.origin.OriginDetailsActivity;
import com.talrivik.tosingpk.module.ui.pkdetail.adapter.TopWorkAdapter;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * TOP100作品页面
 */
@SuppressLint("ValidFragment")
public class FragmentTopWork extends BaseFragment {
    private ListView listView;
    private TextView defaultView;
    private TwinklingRefreshLayout refreshLayout;
    public TopWorkAdapter mAdapter;
    private View dialog;
    private int downloadStatue;
    private SongDetail songDetail;

    //作品实体
    private Intent intent;
    /**
     * Parallel lists for the detail screen in which the same index holds one work's id, type, song
     * name, song id and user id; getIntentData refills them on each tap.
     */
    private final ArrayList<String> ids = new ArrayList<>();
    private final ArrayList<String> types = new ArrayList<>();
    private final ArrayList<String> names = new ArrayList<>();
    private final ArrayList<String> songIds = new ArrayList<>();
    private final ArrayList<String> ycvipids = new ArrayList<>();
    String workId, musicType, songName, singerName, ycvipid, songId;
    private boolean isLast;
    /**
     * Last page number requested. Load-more raises it before asking, and a failed later-page
     * request lowers it again.
     */
    private int page = 1;
    /**
     * Every loaded row in display order, page after page; entry i is list row i + 1 because of the
     * header view.
     */
    private final List<TopWork.ListBean> allSongList = new ArrayList<>();
    String responsemsg = "请求数据为空";
    MyWorkInfo.ResultsBean mWorkInfo = null;
    private final SparseIntArray isDownloadList = new SparseIntArray();
    private final String mp3Dir = MyFileUtil.DIR_MP3.toString() + File.separator;
    private final String mp4Dir = MyFileUtil.DIR_VEDIO.toString() + File.separator;
    private final String accDir = MyFileUtil.DIR_ACCOMPANY.toString() + File.separator;
    private final String lrcDir = MyFileUtil.DIR_LRC.toString() + File.separator;
    private final String krcDir = MyFileUtil.DIR_KRC.toString() + File.separator;
    /**
     * Most recent page response; its getTotal decides whether load-more has anything left to
     * fetch.
     */
    private TopWork mTopWork;
    /**
     * curPage is only ever set to 1 in this class, so changNewData always reloads page 1.
     */
    int curPage = 1, workNum;
    boolean islast = false;
    int selectposition = 0;
    String pkid = "";
    /**
     * Passed to the server with each page request; it stays "0" until setdata is called.
     */
    String isOver = "0";

    /**
     * Message codes: 11 replaces the list with page 1, 12 appends a later page, 234 for return
     * codes 2 or 3 opens the login dialog, and -1 reports a failure. 0 calls initData, which does
     * nothing here, and 5 resets curPage.
     */
    @Override
    public void handMsg(Message msg) {
        switch (msg.what) {

            case 0:
                initData();
                break;

            case 5:
                curPage = 1;
                break;
            case 11://第一页列表
                mTopWork = (TopWork) msg.obj;
                // A null or empty first page leaves the current adapter and allSongList untouched.
                if (listView != null && mTopWork != null && mTopWork.getList() != null && mTopWork.getList().size() > 0) {
                    mAdapter = new TopWorkAdapter(mTopWork.getList(), getActivity());
                    listView.setAdapter(mAdapter);
                    allSongList.clear();
                    allSongList.addAll(mTopWork.getList());
                }
                break;
            case 12://累加列表
                mTopWork = (TopWork) msg.obj;
                if (listView != null && mTopWork != null && mTopWork.getList() != null && mTopWork.getList().size() > 0) {
                    // Creates an empty adapter when a later page arrives before any first page
                    // succeeded, so its rows can still be appended.
                    if (mAdapter == null) {
                        mAdapter = new TopWorkAdapter(new ArrayList<TopWork.ListBean>(), getActivity());
                        listView.setAdapter(mAdapter);
                    }
                    mAdapter.getListSize();
                    mAdapter.addDataList(mTopWork.getList());
                    // Appended in the same order as the adapter, which keeps row and allSongList
                    // indices aligned.
                    allSongList.addAll(mTopWork.getList());
                }
                break;
            case 102:
                toast(responsemsg);
                break;
            case 234:
                LoginedDialog.loginedOpen(getActivity());
                break;
            case -1:
                // arg1 is 1 only when the failed request was a later page, and lowering page lets
                // the next scroll ask for the same page again. Example: a failure loading page 3
                // sets page back to 2, and the next load-more requests 3. Return codes other than
                // 0, 2 and 3 post -1 with arg1 0, so page stays raised.
                if (msg.arg1 == 1 && page > 1) {
                    page--;
                }
                toast("联网登录出现网络异常错误");
                break;
            default:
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
        // The header becomes list row 0, which is why onItemClick ignores position 0 and subtracts
        // 1 from the others.
        TextView header = new TextView(getActivity());
        header.setText(getString(R.string.pk_detail_header));
        header.setGravity(Gravity.CENTER);
        header.setTextSize(11);
        header.setPadding(8, 8, 8, 8);
        header.setTextColor(getResources().getColor(R.color.text_2a));
        listView.addHeaderView(header);
    }

    @Override
    protected void initEvents() {
        // Only the load-more gesture is active; page 1 is fetched by onResume and changNewData.
        refreshLayout.setEnableRefresh(false);//不允许下拉刷新
        refreshLayout.setOnRefreshListener(new TwinklingRefreshLayout.OnRefreshListener() {
            @Override
            public void onLoadMore(final TwinklingRefreshLayout refreshLayout) {
                // The request starts after a 2 second delay. finishLoadmore runs right after the
                // request is sent or skipped, not when the data arrives.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // When BaseApplication.wifiState is 5, nothing is requested and page is
                        // not raised.
                        if (BaseApplication.wifiState == 5) {
                            toast(getString(R.string.no_net));
                        } else {
                            // Stops once every row counted by getTotal is loaded: a total of 100
                            // with 100 rows shows no_more_data. With no response yet, or a total
                            // of 0, it requests the next page anyway.
                            if (allSongList != null && mTopWork != null && mTopWork.getTotal() != 0) {
                                if (allSongList.size() >= mTopWork.getTotal()) {
                                    toast(getString(R.string.no_more_data));
                                } else {//请求列表数据
                                    page += 1;
                                    getDataes(page + "");
                                }
                            } else {
                                page += 1;
                                getDataes(page + "");
                            }

                        }
                        refreshLayout.finishLoadmore();
                    }
                }, 2000);
            }

        });
        //item事件
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Row 0 is the header; other rows map to allSongList after subtracting 1.
                if (position != 0) {
                    position -= 1;
                    // A work with a null or empty id cannot be opened, and the deleted-work toast
                    // shows instead.
                    if (allSongList.get(position).getId() != null) {
                        if (!allSongList.get(position).getId().equals("")) {
                            getIntentData(allSongList.get(position));
                            Intent intent = new Intent(getActivity(), OriginDetailsActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            Bundle mBundle = new Bundle();
                            mBundle.putStringArrayList("workIds", ids);
                            mBundle.putStringArrayList("types", types);
                            mBundle.putStringArrayList("names", names);
                            mBundle.putStringArrayList("songIds", songIds);
                            mBundle.putStringArrayList("userIds", ycvipids);
                            intent.putExtras(mBundle);
                            intent.putExtra("postion", newpostion);
                            getActivity().startActivity(intent);
                        } else {
                            toast("作品不存在或已被删除！");
                        }
                    } else {
                        toast("作品不存在或已被删除！");
                    }
                }

            }
        });
    }

    @Override
    public void onResume() {
        // Each resume reloads from page 1, which replaces the list as message 11, so no page is
        // appended twice.
        super.onResume();
        curPage = 1;
        page = 1;
        getDataes(page + "");
    }

    /**
     * Stores the PK id and the isover flag used by every later getDataes call; calling it before
     * onResume lets the first request carry them.
     */
    public void setdata(String pkid, String isover) {
        this.pkid = pkid;
        this.isOver = isover;
    }

    @Override
    protected void initData() {
    }

    /**
     * Restarts paging at page 1 when no response has arrived yet or curPage is at most 1.
     */
    public void changNewData() {
        if (mTopWork == null || curPage <= 1) {
            curPage = 1;
            page = 1;
            getDataes(page + "");

        }
    }

    /**
     * 获取TOP100作品列表
     */
    private void getDataes(final String page) {
        // Appending an empty string turns a null device id into the text null.
        String deviceid = AppUtil.getdeviceid(getActivity()) + "";
        HomeSingNet.api_Home_TopWork(BaseApplication.getUserId_2(), BaseApplication.getOpenId(), deviceid, pkid, page, isOver,
                new Callback() {

                    @Override
                    public void onFailure(Call call, IOException e) {
                        LogUtils.sysout("6.2.7.TOP100数据请求失败");
                        // arg1 marks whether the failed request was page 1 (0) or a later page
                        // (1), so handMsg knows whether to roll page back.
                        handler.obtainMessage(-1, page.equals("1") ? 0 : 1, 0).sendToTarget();
                    }

                    @Override
                    public void onResponse(Call call, Response response)
                            throws IOException {
                        // The body is read once, because an OkHttp response body cannot be read a
                        // second time.
                        String data = response.body().string();
                        LogUtils.sysout("6.2.7.TOP100数据:" + data.toString());
                        int retCode = JsonParserFirst.getRetCode(data);
                        if (0 == retCode) {
                            try {
                                TopWork topWork = TopWork.objectFromData(data, "data");
                                // Only page 1 is cached through SharedPrefManager and posted as
                                // 11, which replaces the list; every other page is posted as 12
                                // and appended.
                                if (page.equals("1")) {
                                    SharedPrefManager.getInstance().CacheApiHotmusic(data);//缓存下拉当前结果
                                    handler.obtainMessage(11, topWork).sendToTarget();
                                } else {
                                    handler.obtainMessage(12, topWork).sendToTarget();
                                }
                            } catch (Exception e) {
                                // A parse failure posts nothing, so page stays at the number just
                                // requested and no toast appears.
                                e.printStackTrace();
                                return;
                            }
                            return;
                        } else if (2 == retCode || 3 == retCode) {
                            handler.sendEmptyMessageDelayed(234, 100);
                            return;
                        } else {
                            handler.sendEmptyMessage(-1);
                        }
                    }
                });
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(getActivity());//统计时长

    }

    /**
     * Index of the tapped work inside the filtered lists, sent to the detail screen as the postion
     * extra.
     */
    int newpostion = 0;

    /**
     * Rebuilds the parallel lists from every loaded work with a non-null, non-empty id. It sets
     * newpostion to the index of the work whose id equals the tapped item's id, and skipped
     * entries are not counted, so the index is into the filtered lists. Example: ids [x, "", y, z]
     * and a tap on z give ids [x, y, z] and newpostion 2. If the id appears more than once, the
     * last match wins.
     */
    public void getIntentData(TopWork.ListBean topWorkItem) {
        if (ycvipids != null) {
            ycvipids.clear();
        }
        if (ids != null) {
            ids.clear();
        }
        if (types != null) {
            types.clear();
        }
        if (names != null) {
            names.clear();
        }
        songIds.clear();
        newpostion = 0;
        int conut = 0;
        if (allSongList != null) {
            if (allSongList.size() > 0) {
                for (int i = 0; i < allSongList.size(); i++) {
                    if (allSongList.get(i).getId() != null) {
                        if (!allSongList.get(i).getId().equals("")) {
                            workId = allSongList.get(i).getId();
                            if (allSongList.get(i).getId() != null) {
                                // songId here is the work id itself, so the songIds list repeats
                                // the ids list.
                                songId = allSongList.get(i).getId();
                            }
                            // The caller has already checked that the tapped item's id is non-null
                            // and non-empty.
                            if (topWorkItem.getId().equals(songId)) {
                                newpostion = conut;
                            }
                            conut++;
                            // The type is taken from each work, so each entry keeps its own type.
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

        }
    }

    /**
     * Selecting position 0 scrolls back to the header row.
     */
    public void toTop() {
        if (listView != null) {
            listView.setSelection(0);
        }
    }
}
