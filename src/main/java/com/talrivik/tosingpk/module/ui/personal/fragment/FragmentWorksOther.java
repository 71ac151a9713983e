/*
 * Shows the current user's forwarded works as a paged, pull-to-refresh list, and lets the user
 * open an entry in OriginDetailsActivity or delete it. getOriginWorkData requests page curPage on
 * an OkHttp callback thread, stores the parsed bean in shared fields, and posts a `what` code to
 * handler. handMsg then updates the views: 2 replaces the list, 3 appends a page, 1 shows the
 * empty view, and 5 reloads after a delete. initData uses listView, so it relies on initViews
 * having run first.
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
import com.talrivik.tosingpk.module.constance.NetInterface;
import com.talrivik.tosingpk.module.engine.JsonParserFirst;
import com.talrivik.tosingpk.module.engine.LoginedDialog;
import com.talrivik.tosingpk.module.entry.MyWorkInfo;
import com.talrivik.tosingpk.module.entry.OtherWorkBean;
import com.talrivik.tosingpk.module.entry.User;
import com.talrivik.tosingpk.module.ui.origin.OriginDetailsActivity;
import com.talrivik.tosingpk.module.ui.personal.PersonalActivity;
import com.talrivik.tosingpk.module.ui.personal.adapter.PersonalZFAdapter;
import com.talrivik.tosingpk.module.ui.personal.net.PersonalNet;
import com.talrivik.tosingpk.module.ui.personal.net.PersonalNet2;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

@SuppressLint("ValidFragment")
public class FragmentWorksOther extends BaseFragment implements AdapterCommonListener<OtherWorkBean.ListBean> {
    private TextView defaultView;
    private ListView listView;
    private TwinklingRefreshLayout refreshLayout;
    PersonalZFAdapter madapter;
    User user;
    OtherWorkBean mOriginWorkNewAll;
    /**
     * Set only from page-one responses, while workNum takes the total from every successful
     * response.
     */
    int total;//当前总数
    int workNum;//当前总数
    String songId;
    String workId;
    String songName;
    String musicType;
    String ycvipid;
    /**
     * Five parallel lists rebuilt by getIntentData; the same index in each refers to the same
     * work.
     */
    ArrayList<String> ids = new ArrayList<>();
    ArrayList<String> types = new ArrayList<>();
    ArrayList<String> names = new ArrayList<>();
    ArrayList<String> songIds = new ArrayList<>();
    ArrayList<String> ycvipids = new ArrayList<>();
    /**
     * Latest parsed page, written on the network thread and read later in handMsg.
     */
    OtherWorkBean mOriginWorkNew = new OtherWorkBean();


    String userId = null;
    String responsemsg = "请求数据为空";
    MyWorkInfo.ResultsBean mWorkInfo = null;
    /**
     * One-based page number sent with each request; 1 means a fresh load that replaces the list.
     */
    int curPage = 1;
    /**
     * The items currently shown, in adapter order, used to map a clicked row back to its entry.
     */
    List<OtherWorkBean.ListBean> list;
    /**
     * True once a page came back shorter than NetInterface.pageSize; load-more then stops
     * requesting.
     */
    boolean islast = false;
    PersonalActivity personalActivity;
    /**
     * Index of the clicked work within the filtered lists built by getIntentData.
     */
    int newpostion = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host must be a PersonalActivity, otherwise this cast throws ClassCastException.
        personalActivity = (PersonalActivity) getActivity();
    }

    @Override
    public void handMsg(Message msg) {
        switch (msg.what) {
            case 0:
                // Message 0 creates the adapter and loads the first page.
                initData();

                break;
            case 1:
                //说明作品为空
                defaultView.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
                madapter.setDataList(null);

                break;
            case 2:
                defaultView.setVisibility(View.GONE);
                listView.setVisibility(View.VISIBLE);
                // list gets its own copy, so the appends in case 3 do not go through
                // mOriginWorkNew's list.
                list = mOriginWorkNew.getList() != null ? new ArrayList<>(mOriginWorkNew.getList()) : null;
                madapter.setDataList(mOriginWorkNew.getList());
                // Tab 2 shows the total reported by the server, not the number of rows loaded.
                personalActivity.setTabText(2, workNum);

                break;
            case 3:
                defaultView.setVisibility(View.GONE);
                if (list != null) {
                    // Appending in the same order as the adapter keeps row positions and list
                    // indexes aligned.
                    list.addAll(mOriginWorkNew.getList());
                }
                madapter.addDataList(mOriginWorkNew.getList());
                break;
            case 4:
                toast(responsemsg);
                break;
            case 234:
                LoginedDialog.loginedOpen(getActivity());

                break;
            case 5:
                // The reload is asynchronous, so workNum still holds the count from before the
                // delete; a total of 12 shows as 11 until the new response arrives.
                curPage = 1;
                toast("作品已删除");
                getOriginWorkData();
                if (personalActivity != null) {
                    personalActivity.setTabText(2, workNum - 1);
                }
                break;
            case 333:
                LogUtils.sysout("保存成功之后，去上传");
                break;
            case -1:
                toast("联网登录出现网络异常错误");
                break;
            default:
                break;
        }


    }

    @Override
    protected int getLayoutId() {
        // Caches the current user as a side effect of supplying the layout.
        user = BaseApplication.getUser_2();
        return R.layout.fragment_works;
    }

    @Override
    protected void initViews() {
        listView = (ListView) root.findViewById(R.id.fragment_works_lv);
        defaultView = (TextView) root.findViewById(R.id.fragment_works_default);
        refreshLayout = (TwinklingRefreshLayout) root.findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(new TwinklingRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(final TwinklingRefreshLayout refreshLayout) {
                // After a 2-second delay, resets to page 1 and reloads; finishRefreshing is called
                // as soon as the request is sent, not when it answers.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        curPage = 1;
                        getOriginWorkData();
                        refreshLayout.finishRefreshing();
                    }
                }, 2000);
            }

            @Override
            public void onLoadMore(final TwinklingRefreshLayout refreshLayout) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The page counter advances before the islast check.
                        curPage++;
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
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes list directly; a null list or an entry with an empty userId
                // leads to the toast instead of navigation.
                String idss = list != null ? list.get(position).getUserId() : null;
                if (idss != null && !(idss.equals(""))) {
                    getIntentData(list.get(position));
                    Intent intent = new Intent(getActivity(), OriginDetailsActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    Bundle bundle = new Bundle();
                    bundle.putStringArrayList("workIds", ids);
                    bundle.putStringArrayList("types", types);
                    bundle.putStringArrayList("names", names);
                    bundle.putStringArrayList("songIds", songIds);
                    bundle.putStringArrayList("userIds", ycvipids);
                    intent.putExtras(bundle);
                    // The extra key "postion" is spelled as it stands and must match the key the
                    // receiving activity reads.
                    intent.putExtra("postion", newpostion);
                    getActivity().startActivity(intent);
                } else {
                    toast("作品不存在或已被删除！");
                }


            }
        });
    }

    /**
     * Rebuilds the five lists from list, skipping entries whose userId is null or empty, and sets
     * newpostion to the clicked item's index among the kept entries (matched by reference). For
     * entries A, B with empty userId, and C, clicking C gives lists [A, C] and newpostion 1.
     */
    public void getIntentData(OtherWorkBean.ListBean item) {
        ycvipids.clear();
        ids.clear();
        types.clear();
        names.clear();
        songIds.clear();
        int conut = 0;
        newpostion = 0;
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                String idss = list.get(i).getUserId();
                if (idss != null && !(idss.equals(""))) {
                    // position of the clicked item among the valid entries
                    if (list.get(i) == item) {
                        newpostion = conut;

                    }
                    conut++;
                    musicType = list.get(i).getType();
                    songName = list.get(i).getSongName();
                    ycvipid = list.get(i).getUserId();
                    songId = list.get(i).getSongId();
                    workId = list.get(i).getId();
                    ids.add(workId);
                    types.add(musicType);
                    names.add(songName);
                    songIds.add(songId);
                    ycvipids.add(ycvipid);

                }

            }
        }
    }

    @Override
    protected void initData() {
        // Sets a new adapter each time; registering this as its listener routes row actions to
        // click().
        madapter = new PersonalZFAdapter(getActivity());
        madapter.setListener(this);
        listView.setAdapter(madapter);
        getOriginWorkData();
    }

    public void getOriginWorkData() {
        userId = BaseApplication.getUser_2().getId();
        // Captures the page number sent, so the callbacks can tell whether curPage has changed
        // since.
        final int page = curPage;
        PersonalNet2.api_TransWork(BaseApplication.getOpenId(), AppUtil
                .getdeviceid(getActivity()), BaseApplication.getUserId_2(), curPage + "", BaseApplication.getUserId_2(), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.sysout("转发作品数据失败");
                // Steps the page counter back so the same page can be requested again.
                if (page > 1 && curPage == page) {
                    curPage--;
                }
                handler.sendEmptyMessage(-1);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body can be read only once, so it is kept in data for every later step.
                String data = response.body().string();
                // A later page that answers after a pull-to-refresh reset is dropped.
                if (page > curPage) {
                    return;
                }

                LogUtils.sysout("转发作品数据返回结果:" + data);
                int code = JsonParserFirst.getRetCode(data);
                if (code == 0) {
                    mOriginWorkNew = OtherWorkBean.objectFromData(data, "data");
                    // A null bean skips to the else branch, where only a first-page request shows
                    // the empty view.
                    if (mOriginWorkNew != null && !(mOriginWorkNew.equals(""))) {
                        workNum = mOriginWorkNew.getTotal();
                        List<OtherWorkBean.ListBean> list = mOriginWorkNew.getList();
                        // A page shorter than NetInterface.pageSize marks the end; a null list
                        // leaves islast false.
                        if (list != null && list.size() < NetInterface.pageSize) {
                            islast = true;
                        } else {
                            islast = false;
                        }
                        // For page 1, a total of 0 shows the empty view; otherwise the page is
                        // shown, kept as mOriginWorkNewAll, and the raw response is cached through
                        // SharedPrefManager.
                        if (page < 2) {
                            total = mOriginWorkNew.getTotal();
                            if (mOriginWorkNew.getTotal() == 0) {
                                handler.sendEmptyMessageDelayed(1, 100);
                            } else {
                                handler.sendEmptyMessageDelayed(2, 100);
                                mOriginWorkNewAll = mOriginWorkNew;
                                SharedPrefManager.getInstance().cacheApioriginfirst(data);
                            }
                        } else if (list != null) {
                            // Later pages are appended to the list kept from page 1 before message
                            // 3 appends them to the screen.
                            mOriginWorkNewAll.getList().addAll(mOriginWorkNew.getList());
                            handler.sendEmptyMessageDelayed(3, 100);
                        }
                    } else {
                        if (page < 2) {
                            handler.sendEmptyMessageDelayed(1, 100);
                        }
                    }
                } else if (code == 2 || code == 3) {
                    // Codes 2 and 3 lead to the login dialog via message 234.
                    handler.sendEmptyMessageDelayed(234, 100);
                } else {
                    // Other codes keep the server message in responsemsg but send message 1, which
                    // shows the empty view rather than a toast.
                    responsemsg = JsonParserFirst.getRetMsg(data);
                    handler.sendEmptyMessageDelayed(1, 100);
                }
            }
        });
    }

    @Override
    public void click(int opt, OtherWorkBean.ListBean item) {
        switch (opt) {
            case 10:
                if (item != null) {
                    delectWorkData(item);
                }
                break;


        }
    }

    public void delectWorkData(OtherWorkBean.ListBean item) {
        userId = BaseApplication.getUser_2().getId();
        // String concatenation turns a null device id into the text "null" instead of passing
        // null.
        String deviceid = "" + AppUtil.getdeviceid(getActivity());

        PersonalNet.api_delZf(item.getId(), BaseApplication.getUserId_2(), BaseApplication.getOpenId(),
                deviceid, new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        // The progress dialog is closed on both failure and response paths before
                        // the result is posted.
                        closeProgressDialog();
                        handler.sendEmptyMessage(-1);
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        closeProgressDialog();
                        String data = response.body().string();
                        LogUtils.sysout("登录返回结果:" + data);
                        int code = JsonParserFirst.getRetCode(data);
                        if (code == 0) {
                            // Success sends message 5, which reloads page 1 and lowers the tab
                            // count.
                            handler.sendEmptyMessageDelayed(5, 100);
                        } else if (code == 2 || code == 3) {
                            handler.sendEmptyMessageDelayed(234, 100);
                        } else {
                            responsemsg = JsonParserFirst.getRetMsg(data);
                            // Other failure codes toast the server message through message 4.
                            handler.sendEmptyMessageDelayed(4, 100);
                        }
                    }
                });
    }

}
