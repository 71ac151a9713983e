/*
 * Shows another user's works as a paged list with pull-to-refresh, and opens a work's details or
 * its owner's home page on tap. getOriginWorkData asks PersonalNet2 for one page for hisId. Its
 * OkHttp callback stores the parsed page in mOriginWorkNew, keeps the running list in
 * mOriginWorkNewAll and posts numbered messages that handMsg turns into view changes. The refresh
 * callbacks and the network callback share curPage and islast, which decide which page is
 * requested next and which responses are kept. Before a details screen opens, getIntentData
 * rebuilds five parallel lists from mOriginWorkNewAll, and these travel in the intent.
 */
package com.talrivik.tosingpk.module.ui.personal.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.talrivik.tosingpk.R;
import com.talrivik.tosingpk.common.utils.AppUtil;
import com.talrivik.tosingpk.common.utils.LogUtils;
import com.talrivik.tosingpk.common.utils.SharedPrefManager;
import com.talrivik.tosingpk.module.base.AdapterCommonListener;
import com.talrivik.tosingpk.module.base.BaseApplication;
import com.talrivik.tosingpk.module.base.BaseFragment;
import com.talrivik.tosingpk.module.engine.JsonParserFirst;
import com.talrivik.tosingpk.module.engine.LoginedDialog;
import com.talrivik.tosingpk.module.entry.MyWorkBean;
import com.talrivik.tosingpk.module.entry.MyWorkInfo;
import com.talrivik.tosingpk.module.entry.OtherWorkBean;
import com.talrivik.tosingpk.module.entry.User;
import com.talrivik.tosingpk.module.ui.origin.OriginDetailsActivity;
import com.talrivik.tosingpk.module.ui.personal.HisHomeActivity;
import com.talrivik.tosingpk.module.ui.personal.PersonalActivity;
import com.talrivik.tosingpk.module.ui.personal.adapter.PersonalOtherHisAdapter;
import com.talrivik.tosingpk.module.ui.personal.net.PersonalNet2;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * 他人主页 收藏的作品
 */
@SuppressLint("ValidFragment")
public class FragmentHisWorksOther extends BaseFragment implements AdapterCommonListener<OtherWorkBean.ListBean> {
    /**
     * 刷新加载
     */
    private TwinklingRefreshLayout refreshLayout;
    /*listVie列表*/
    private ListView listView;
    /*listVie 适配器*/
    PersonalOtherHisAdapter madapter;
    /*控件*/
    private TextView defaultView;
    /*作品详情就的集合*/
    OtherWorkBean mOriginWorkNew;

    /*分类*/
    int worksType;
    /*作品编号*/
    String workId;
    /*歌曲id*/
    String songId;
    /*歌曲名称*/
    String songName;
    /*歌曲类型*/
    String musicType;
    /*传给详情界面的 id集合*/
    ArrayList<String> ids = new ArrayList<>();
    /*传给详情界面的 作品类型集合*/
    ArrayList<String> types = new ArrayList<>();
    /*传给详情界面的 作品名称集合*/
    ArrayList<String> names = new ArrayList<>();
    /*传给详情界面的 作品歌曲集合*/
    ArrayList<String> songIds = new ArrayList<>();

    /**
     * Owner id of the item being copied in getIntentData; it only holds a useful value during that
     * loop.
     */
    String ycvipid;

    /**
     * Owner ids, parallel to ids, types, names and songIds, so index i of each list describes the
     * same work.
     */
    ArrayList<String> ycvipids = new ArrayList<>();

    /**
     * Every item loaded so far, in list order. The first page replaces it and each later page is
     * appended to it, and item clicks index it directly by ListView position.
     */
    List<OtherWorkBean.ListBean> mOriginWorkNewAll = new ArrayList<>();

    User user;

    /**
     * userId  hisId
     */
    String userId = null;
    String hisId = null;
    /**
     * Holds the server message from the last response with an unexpected code; nothing in this
     * class reads it back.
     */
    String responsemsg = "请求数据为空";

    MyWorkInfo.ResultsBean mWorkInfo = null;
    /**
     * 页数
     */
    int curPage = 1;
    /**
     * 判断是否还有数据了
     */

    boolean islast = false;

    /*位置信息*/
    int newpostion = 0;
    /*标记*/
    int tag;

    /**
     * Only hisId, worksType and tag are kept; hisId is the user whose works every request asks
     * for.
     */
    public FragmentHisWorksOther(int worksType, List<MyWorkBean.ListBean> list, int tag, String hisId) {
        this.hisId = hisId;
        this.worksType = worksType;
        this.tag = tag;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mOriginWorkNew = new OtherWorkBean();
        curPage = 1;
        getOriginWorkData();
    }

    /**
     * Each what code maps a network outcome to a view change: 0 binds the full list, 1 shows the
     * empty view, 2 replaces the adapter data with the first page, 3 appends a later page, 5
     * reloads from page one and 234 opens the login dialog.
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
                defaultView.setVisibility(View.VISIBLE);
                break;
            case 2:
                defaultView.setVisibility(View.GONE);
                // Cases 1–3 use defaultView and madapter, so they need initViews to have run.
                // onCreate starts the request before the views exist.
                madapter.setDataList(mOriginWorkNew.getList());
                break;
            case 3:
                madapter.addDataList(mOriginWorkNew.getList());
                break;
            case 5:
                // Resetting the page makes the next response take the first-page branch, so it
                // replaces the list instead of extending it.
                curPage = 1;
                getOriginWorkData();
                break;
            //未登录
            case 234:
                LoginedDialog.loginedOpen(getActivity());
                break;
            //保存成功之后，去上传
            case 333:
                LogUtils.sysout("保存成功之后，去上传");
                break;
            default:
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_works;
    }

    /**
     * Builds the list and its adapter and wires pull-to-refresh and load-more, both of which run
     * after a fixed 2000 ms delay.
     */
    @Override
    protected void initViews() {
        listView = (ListView) root.findViewById(R.id.fragment_works_lv);
        defaultView = (TextView) root.findViewById(R.id.fragment_works_default);
        refreshLayout = (TwinklingRefreshLayout) root.findViewById(R.id.refreshLayout);
        // The fragment is its own adapter listener, so row actions come back through click.
        madapter = new PersonalOtherHisAdapter(getActivity());
        madapter.setListener(this);
        listView.setAdapter(madapter);
        //刷新
        refreshLayout.setOnRefreshListener(new TwinklingRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(final TwinklingRefreshLayout refreshLayout) {
                //延时刷新
                new Handler().postDelayed(new Runnable() {
                    // finishRefreshing runs right after the request starts, so the spinner closes
                    // before the response arrives; the list changes later through handMsg.
                    public void run() {
                        // Setting curPage to 1 also makes any later page still in flight be
                        // dropped when its reply arrives.
                        curPage = 1;
                        //访问网络数据，刷新数组数据
                        getOriginWorkData();
                        //完成刷新
                        refreshLayout.finishRefreshing();
                    }
                }, 2000);


            }

            @Override
            public void onLoadMore(final TwinklingRefreshLayout refreshLayout) {
                //延时加载网络，更新数组，
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        //page增加1
                        curPage++;
                        // islast is set by the last response once the server total is reached, and
                        // while it is true no request is made.
                        if (islast) {
                            toast("没有更多的数据了");
                            refreshLayout.finishLoadmore();
                        } else {
                            getOriginWorkData();
                            refreshLayout.finishLoadmore();
                        }

                    }
                }, 2000);

            }
        });
    }

    @Override
    protected void initEvents() {

        // position is used as an index into mOriginWorkNewAll, so the adapter rows must follow the
        // order of that list; an item with a null or empty id only shows a toast.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //跳转原唱详情
                if (mOriginWorkNewAll.get(position).getId() != null && !mOriginWorkNewAll.get(position).getId().equals("")) {
                    //整理 id集合，歌曲类型集合,名字集合
                    getIntentData(mOriginWorkNewAll.get(position));
                    Intent intent = new Intent(getActivity(), OriginDetailsActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    // The details screen receives all loaded works as five parallel lists under
                    // these keys, plus postion, the index of the tapped work within them.
                    Bundle bundle = new Bundle();
                    bundle.putStringArrayList("workIds", ids);
                    bundle.putStringArrayList("types", types);
                    bundle.putStringArrayList("names", names);
                    bundle.putStringArrayList("songIds", songIds);
                    bundle.putStringArrayList("userIds", ycvipids);

                    intent.putExtras(bundle);
                    intent.putExtra("postion", newpostion);
                    getActivity().startActivity(intent);
                } else {
                    toast("作品不存在或已被删除！");
                }

            }
        });
    }

    //    整理 id集合，歌曲类型集合,名字集合
    public void getIntentData(OtherWorkBean.ListBean item) {
        // The lists are cleared first so that a second tap does not append to what the first tap
        // built.
        ycvipids.clear();
        ids.clear();
        types.clear();
        names.clear();
        songIds.clear();
        newpostion = 0;
        int conut = 0;
        if (mOriginWorkNewAll != null && mOriginWorkNewAll.size() > 0) {
            for (int i = 0; i < mOriginWorkNewAll.size(); i++) {
                if (mOriginWorkNewAll.get(i).getId() != null && !mOriginWorkNewAll.get(i).getId().equals("")) {
                    workId = mOriginWorkNewAll.get(i).getId();
                    //歌曲编号
                    songId = null;
                    // A null song id is still added below, which keeps songIds the same length as
                    // the other lists.
                    if (mOriginWorkNewAll.get(i).getSongId() != null) {
                        songId = mOriginWorkNewAll.get(i).getSongId();
                    }
                    // newpostion counts only items with a non-empty id, so it indexes the filtered
                    // lists sent to the details screen and not the ListView position. The match is
                    // by work id, so the tapped item is the one opened.
                    if (item.getId().equals(workId)) {
                        // Example: ids are [a, "", b, c] and c is tapped at ListView position 3;
                        // the empty id is skipped, so a, b and c get indexes 0, 1 and 2, and
                        // newpostion becomes 2.
                        newpostion = conut;
                    }
                    conut = conut + 1;
                    musicType = mOriginWorkNewAll.get(i).getType();
                    //歌曲名称
                    songName = mOriginWorkNewAll.get(i).getSongName();
                    //各人的id
                    ycvipid = mOriginWorkNewAll.get(i).getUserId();
                    ids.add(workId);
                    types.add(musicType);
                    names.add(songName);
                    ycvipids.add(ycvipid);
                    songIds.add(songId);

                }
            }
        }

    }

    @Override
    protected void initData() {
        // If madapter is still null because initViews has not run, the NullPointerException is
        // caught and printed here.
        try {
            //绑定适配器
            madapter.setDataList(mOriginWorkNewAll);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //收藏作品数据
    public void getOriginWorkData() {
        // The page number is captured so the callbacks can tell whether curPage moved on while
        // this request was in flight.
        final int page = curPage;
        // Sends the openId, device id, logged-in user id, page as a string and hisId. OkHttp runs
        // the callback off the main thread, so all view work goes through handler messages.
        PersonalNet2.api_TransWork(BaseApplication.getOpenId(), AppUtil.getdeviceid(getActivity()), BaseApplication.getUserId_2(), curPage + "", hisId
                , new Callback() {

                    // A network failure closes the progress dialog, shows an error and steps the
                    // page counter back so the same page can be requested again.
                    @Override
                    public void onFailure(Call call, IOException e) {
                        closeProgressDialog();
                        // Only a later page that is still current is stepped back. Example:
                        // loading page 3 fails while curPage is 3, so curPage becomes 2 and the
                        // next load-more asks for page 3 again. A failure on page 1 leaves curPage
                        // at 1.
                        if (page > 1 && curPage == page) {
                            curPage--;
                        }
                        handler.sendEmptyMessage(-1);
                    }

                    @Override
                    public void onResponse(Call call, final Response response) throws IOException {
                        closeProgressDialog();
                        String data = response.body().string();
                        // A reply for a page beyond curPage is dropped. Example: page 3 is in
                        // flight, a refresh sets curPage to 1, then the page 3 reply arrives;
                        // since 3 > 1 it is ignored.
                        if (page > curPage) {
                            return;
                        }

                        LogUtils.sysout("收藏作品返回结果:" + data);
                        // A return code of 0 carries data, 2 or 3 opens the login prompt, and any
                        // other code shows the empty view.
                        int code = JsonParserFirst.getRetCode(data);
                        if (code == 0) {
                            /*解析数据*/
                            mOriginWorkNew = OtherWorkBean.objectFromData(data, "data");
                            if (mOriginWorkNew != null && !mOriginWorkNew.equals("")) {
                                /*正确 获取到数据解析 回到主线程*/
                                /*首次进入*/
                                if (page < 2) {
                                    // A total of 0 on the first page clears the list and posts 0
                                    // and 1, so the adapter is emptied and the empty view is
                                    // shown.
                                    if (mOriginWorkNew.getTotal() == 0) {
                                        mOriginWorkNewAll = new ArrayList<OtherWorkBean.ListBean>();
                                        handler.sendEmptyMessageDelayed(0, 100);
                                        handler.sendEmptyMessageDelayed(1, 100);

                                    } else {
                                        handler.sendEmptyMessageDelayed(2, 100);
                                        // mOriginWorkNewAll becomes the page list object itself,
                                        // so later pages are appended to that same list; the raw
                                        // response is then cached.
                                        mOriginWorkNewAll = new ArrayList<OtherWorkBean.ListBean>();
                                        mOriginWorkNewAll = mOriginWorkNew.getList();
                                        //缓存数据
                                        SharedPrefManager.getInstance().cacheApioriginfirst(data);
                                    }
                                } else if (mOriginWorkNew.getList() != null) {
                                    // Later pages extend the running list; a page with a null list
                                    // changes nothing except the islast check below.
                                    mOriginWorkNewAll.addAll(mOriginWorkNew.getList());
                                    handler.sendEmptyMessageDelayed(3, 100);
                                }
                                // islast turns true once the loaded count reaches the server
                                // total. Example: a total of 25 with pages of 10, 10 and 5 gives
                                // 25 <= 25 after the third page.
                                if (mOriginWorkNewAll != null && mOriginWorkNew.getTotal() <= mOriginWorkNewAll.size()) {
                                    islast = true;
                                } else {
                                    islast = false;
                                }

                            } else {
                                // A missing data object only changes the view on the first page;
                                // for later pages the list stays as it is.
                                if (page < 2) {
                                    handler.sendEmptyMessageDelayed(1, 100);
                                }

                            }
                        } else if (code == 2 || code == 3) {
                            handler.sendEmptyMessageDelayed(234, 100);
                        } else {
                            /*没有数据*/
                            responsemsg = JsonParserFirst.getRetMsg(data);
                            handler.sendEmptyMessageDelayed(1, 100);
                        }
                    }
                });
    }

    /*listview 自定义点击事件 */
    @Override
    public void click(int opt, OtherWorkBean.ListBean item) {
        // opt 1 opens the owner's page: PersonalActivity when the owner is the logged-in user,
        // otherwise HisHomeActivity with the owner id as hisId. opt 3 only reports that the work
        // no longer exists.
        User user = BaseApplication.getUser_2();
        Intent intent;
        switch (opt) {
            case 1:
                // When nobody is logged in, the user is null and the tap always goes to
                // HisHomeActivity.
                if (user != null && item.getUserId().equals(user.getId())) {
                    intent = new Intent(getActivity(), PersonalActivity.class);
                } else {
                    intent = new Intent(getActivity(), HisHomeActivity.class);
                    intent.putExtra("hisId", item.getUserId());
                }
                startActivity(intent);
                break;

            case 3:
                toast(getString(R.string.work_not_exist));
                break;
            default:
                break;
        }
    }
}
