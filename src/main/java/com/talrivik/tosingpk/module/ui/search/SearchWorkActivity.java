/*
 * Lets the user search by typed text for works within one PK, identified by the pkid extra. Text
 * changes start a live search through getSearchDataItem; the editor action, the right-hand text
 * button and pull-to-refresh go through getSearchData. Both call HomeSingNet and turn each result
 * into a message code instead of touching views. handMsg applies those codes, putting rows into
 * the adapter and copying them into resultList. A row tap uses resultList to rebuild five parallel
 * lists and opens OriginDetailsActivity at the tapped work, and adapter callbacks to click open a
 * user's home page.
 */
package com.talrivik.tosingpk.module.ui.search;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.iflytek.sunflower.FlowerCollector;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.talrivik.tosingpk.R;
import com.talrivik.tosingpk.common.utils.AppUtil;
import com.talrivik.tosingpk.common.utils.LogUtils;
import com.talrivik.tosingpk.common.utils.ReplaceBlank;
import com.talrivik.tosingpk.common.utils.SharedPrefManager;
import com.talrivik.tosingpk.common.utils.dialog.AlertDialog;
import com.talrivik.tosingpk.common.view.CustomEditText;
import com.talrivik.tosingpk.module.base.AdapterCommonListener;
import com.talrivik.tosingpk.module.base.BaseApplication;
import com.talrivik.tosingpk.module.engine.JsonParserFirst;
import com.talrivik.tosingpk.module.engine.LoginedDialog;
import com.talrivik.tosingpk.module.entry.OriginMore;
import com.talrivik.tosingpk.module.entry.SearchWork;
import com.talrivik.tosingpk.module.entry.User;
import com.talrivik.tosingpk.module.ui.base.BaseActivity;
import com.talrivik.tosingpk.module.ui.home.HomeActivity;
import com.talrivik.tosingpk.module.ui.home.net.HomeSingNet;
import com.talrivik.tosingpk.module.ui.origin.OriginDetailsActivity;
import com.talrivik.tosingpk.module.ui.personal.HisHomeActivity;
import com.talrivik.tosingpk.module.ui.personal.PersonalActivity;
import com.talrivik.tosingpk.module.ui.search.adapter.SearchWorkAdapter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class SearchWorkActivity extends BaseActivity implements View.OnClickListener, TextView.OnEditorActionListener, AdapterCommonListener<OriginMore.ResultsBean> {
    /**
     * Page name given to FlowerCollector in onResume and onPause.
     */
    private static String TAG = SearchWorkActivity.class.getSimpleName();

    private ImageView bt_back;// 返回按钮
    private ImageView voice;// 按钮语音
    private ImageView search;// 搜索
    private TextView next_left;// 右侧按钮
    private CustomEditText content; // 点唱搜索框
    private View dialog; // 自定义对话框
    private String[] hotSearch; // 热门搜索的数据
    private ListView mListView;//原创listview
    private TwinklingRefreshLayout refreshLayout;//下拉刷新上拉加载库
    private SearchWorkAdapter madapter;//适配器

    //返回数据实体类：检索歌曲
    private SearchWork searchResult;
    private List<SearchWork.DataBean> nearpersonall;

    private int ret = 0; // 函数调用返回值
    /**
     * Checked by load-more; when true, a toast is shown instead of a new request.
     */
    boolean islast = false;
    /**
     * Reset to 1 by refresh, by the editor action and by the live search, and raised by load-more.
     */
    private int curPage = 1; //开始页码
    String responsemsg = null;
    /**
     * Mirror of the rows shown, in the same order; item clicks index into it, and getIntentData
     * builds the detail lists from it.
     */
    List<SearchWork.DataBean> resultList = new ArrayList<>();//原创作品检索结果
    private OriginMore.ResultsBean item = new OriginMore.ResultsBean();//上传网络实体类
    private ArrayList<String> singerNames = new ArrayList<>();
    /**
     * ids, types, names, songIds and ycvipids are parallel: index i in each describes the same
     * work, and getIntentData rebuilds all of them together.
     */
    private final ArrayList<String> ids = new ArrayList<String>();//作品id
    private final ArrayList<String> types = new ArrayList<String>();//作品类型
    private final ArrayList<String> names = new ArrayList<String>();//作品名称

    private final ArrayList<String> songIds = new ArrayList<String>();//歌曲id
    private final ArrayList<String> ycvipids = new ArrayList<String>();//vip用户id
    /**
     * Scratch fields that getIntentData overwrites for each entry before adding the values to the
     * parallel lists.
     */
    String musicType;
    String singerName;
    String songId;
    String songName;
    String workId;
    String ycvipid;
    /**
     * Read from the pkid extra in onCreate and sent with every search request.
     */
    String pkid;
    /**
     * Index of the tapped work within the parallel lists, sent to the detail screen under the key
     * postion.
     */
    int newpostion = 0;


    @Override
    public void handMsg(Message msg) {
        // Message codes: 1 shows the no-data dialog, 2 replaces rows, 3 appends rows, 11 builds a
        // new adapter, 234 opens the login dialog; -1 and any other code fall to default and do
        // nothing.
        switch (msg.what) {
            case 1:
                noDataDialog();
                break;
            case 2:
                // Cases 2 and 3 use searchResult.getData() without a null check, so they rely on it
                // having been parsed just before the message was sent.
                madapter.setDataList(searchResult.getData());
                resultList.clear();
                if (searchResult.getData() != null) {
                    resultList.addAll(searchResult.getData());
                }
                break;
            case 3:
                madapter.addDataList(searchResult.getData());
                break;
            // Builds a new adapter from the latest results and mirrors them into resultList,
            // which item clicks index into; an empty result replaces earlier results too.
            case 11: //先检查网络数据，有则接受网络数据替换本地数据显示
                if (mListView != null && searchResult != null && searchResult.getData() != null) {
                    madapter = new SearchWorkAdapter(searchResult.getData(), this);
                    mListView.setAdapter(madapter);
                    resultList.clear();
                    resultList.addAll(searchResult.getData());
                }
                break;
            case 234:
                // Sent with a 100 ms delay when the server returns code 2 or 3.
                LoginedDialog.loginedOpen(this);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_work_search);
        Intent intent = getIntent();
        pkid = getIntent().getStringExtra("pkid");
        intent.getStringExtra("searchContent"); // 获取用户输入的搜索内容
        // initView must run first, because showSearchDetails dereferences mListView, which
        // initView looks up.
        initView();//初始化控件
        initData(1);//初始化数据
        showSearchDetails();//显示搜索详情
        LogUtils.sysout("\u9700\u8981\u8f93\u5165\u518d\u641c\u7d22");
    }


    /**
     * 控件初始化
     */
    private void initView() {
        // The dialog is inflated once here and not attached to any view in this method.
        dialog = LayoutInflater.from(this).inflate(R.layout.quchang_alertdialog, null);
        bt_back = findViewById(R.id.back_last);
        voice = findViewById(R.id.imv_voice);
        search = findViewById(R.id.btn_search);
        content = findViewById(R.id.emoji_edit);
        next_left = findViewById(R.id.back_next_left);
        content.setHint("\u8bf7\u8f93\u5165\u7528\u6237ID\u641c\u7d22TA\u672c\u671f\u53c2\u8d5b\u4f5c\u54c1");
        mListView = findViewById(R.id.xl_singer_list);
        refreshLayout = findViewById(R.id.refreshLayout);
        next_left.setText(R.string.search);
        // The list starts with an empty adapter; results reach it through handMsg.
        madapter = new SearchWorkAdapter(this);
        mListView.setAdapter(madapter);//为ListView绑定适配器
        content.setOnEditorActionListener(this);
        search.setOnClickListener(this);
        voice.setOnClickListener(this);
        bt_back.setOnClickListener(this);
        next_left.setOnClickListener(this);

        //设置监听
        refreshLayout.setOnRefreshListener(new TwinklingRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(final TwinklingRefreshLayout refreshLayout) {
                // After a 2000 ms delay the page resets to 1 and a new search is sent;
                // finishRefreshing runs right after the request is sent, not when its response
                // arrives.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        curPage = 1;
                        getSearchData();
                        refreshLayout.finishRefreshing();
                    }
                }, 2000);
            }

            @Override
            public void onLoadMore(final TwinklingRefreshLayout refreshLayout) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The page number is raised before islast is checked, so it also grows
                        // when no request follows.
                        curPage += 1; //页码自增
                        if (islast) {
                            toast("\u6ca1\u6709\u66f4\u591a\u7684\u6570\u636e\u4e86");
                            refreshLayout.finishLoadmore();
                        } else {
                            getSearchData();
                            refreshLayout.finishLoadmore();
                        }
                    }
                }, 2000);
            }
        });

        //监听实时搜索    重点
        content.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any non-empty text triggers a live search; an emptied field only keeps the list
                // visible.
                if (s.length() >= 1) {
                    String inputstr = ReplaceBlank.replaceBlankAll(s.toString());
                    // If replaceBlankAll changes the length, the field is rewritten and the cursor
                    // is put at its end. setText fires this watcher again with the new text, and
                    // the nesting stops once replaceBlankAll returns a string of the same length.
                    if (inputstr.length() != s.length()) {
                        content.setText(inputstr);
                        content.setSelection(inputstr.length());
                    }
                    getSearchDataItem();
                } else {
                    showSearchDetails();
                }
            }
        });

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes resultList; see startMusic.
                startMusic(position);
            }
        });
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Any editor action, whatever its id, restarts at page 1 and searches; returning true
        // consumes the event.
        curPage = 1;
        getSearchData();
        return true;
    }

    public void startMusic(int position) {
        // position is taken from the visible list and used to index resultList, so the two
        // must have the same order and size.
        if (resultList.get(position).getId() != null && !resultList.get(position).getId().equals("")) {
            // getIntentData rebuilds the parallel lists from all of resultList, so the detail
            // screen receives every work that has an id, not only the tapped one.
            getIntentData(resultList.get(position));
            Intent intent = new Intent(this, OriginDetailsActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Bundle bundle = new Bundle();
            bundle.putStringArrayList("workIds", ids);
            bundle.putStringArrayList("types", types);
            bundle.putStringArrayList("names", names);
            bundle.putStringArrayList("songIds", songIds);
            bundle.putStringArrayList("userIds", ycvipids);
            intent.putExtras(bundle);
            intent.putExtra("postion", newpostion);
            startActivity(intent);
        } else {
            toast("\u4f5c\u54c1\u4e0d\u5b58\u5728\u6216\u5df2\u88ab\u5220\u9664\uff01");
        }
    }

    /**
     * 封装参数
     */
    public void getIntentData(SearchWork.DataBean item) {
        // All five lists and newpostion are reset first, so a second tap does not append to the
        // data from the first.
        ycvipids.clear();
        ids.clear();
        types.clear();
        names.clear();
        songIds.clear();
        newpostion = 0;

        // conut counts only entries with a non-empty id, so it always equals the current size of
        // each parallel list.
        int conut = 0;
        if (resultList != null && resultList.size() > 0) {
            for (int i = 0; i < resultList.size(); i++) {
                // Entries whose id is null or empty are skipped entirely, which keeps the five
                // lists the same length.
                if (resultList.get(i).getId() != null && !resultList.get(i).getId().equals("")) {
                    // workId is compared with the item's id below; startMusic only calls this
                    // method with an item whose id is non-empty, so that equals call does not fail
                    // on null.
                    workId = resultList.get(i).getId();
                    if (resultList.get(i).getSongId() != null) {
                        songId = resultList.get(i).getSongId();
                    }
                    // newpostion is the index among the kept entries, not the raw list, of the
                    // tapped work. Example: raw entries [ok, no id, ok(tapped)] give newpostion 1.
                    if (item.getId().equals(workId)) {
                        newpostion = conut;
                    }
                    conut++;
                    musicType = resultList.get(i).getType();
                    songName = resultList.get(i).getSongName();
                    ycvipid = resultList.get(i).getUserId();
                    ids.add(workId);
                    types.add(musicType);
                    names.add(songName);
                    ycvipids.add(ycvipid);
                    songIds.add(songId);
                }
            }
        }
    }


    public void noDataDialog() {
        // Shown for message 1, when a successful response fails to parse.
        new AlertDialog(this).builder().setTitle("\u6e29\u99a8\u63d0\u793a")
                .setMsg("\u5f88\u62b1\u6b49\uff0c\u4f60\u8981\u627e\u7684\u8fd9\u9996\u6b4c\u6682\u65f6\u6ca1\u6709\u54e6~\u6211\u4eec\u4f1a\u5c3d\u5feb\u4e0a\u4f20\u8fd9\u9996\u6b4c\u3002\u656c\u8bf7\u671f\u5f85\uff01")
                .setNegativeButton("\u786e\u5b9a", new View.OnClickListener() {
                    // The button's listener is empty and adds no action of its own.
                    @Override
                    public void onClick(View v) {
                    }
                }).show();
    }

    public void showSearchDetails() {
        // Only makes the list visible; its contents are not changed.
        mListView.setVisibility(View.VISIBLE);
    }

    /**
     * 数据初始化
     */
    private void initData(int curPage) {

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The voice button only checks RECORD_AUDIO and asks for it with request code 1 when
            // it is not granted; no recognition starts here.
            case R.id.imv_voice:
                toast("\u70b9\u51fb\u4e86\u79d1\u5927\u8baf\u98de\u5f55\u97f3");
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                    toast("\u6743\u9650\u5f97\u4e0d\u5230");
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.RECORD_AUDIO}, 1);
                } else {
                    toast("\u6743\u9650\u5f97\u5230");
                }
                break;
            case R.id.back_last:  // 返回键
                finishActivity();
                break;
            case R.id.back_next:  //右边首页图片
                Intent intent = new Intent(this, HomeActivity.class);
                startActivity(intent);
                break;
            case R.id.back_next_left:
                // Unlike onEditorAction, this path does not reset curPage before searching.
                getSearchData();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    @Override
    protected void onResume() {
        //移动数据统计分析
        FlowerCollector.onResume(this);
        // onPageStart and onPageEnd bracket the visible period under TAG; the start is recorded
        // before super.onResume and the end before super.onPause.
        FlowerCollector.onPageStart(TAG);
        super.onResume();
    }

    @Override
    protected void onPause() {
        //移动数据统计分析
        FlowerCollector.onPageEnd(TAG);
        FlowerCollector.onPause(this);
        super.onPause();
    }


    /**
     * 点击软盘搜索按钮请求数据，回车键或搜索键监听在onEditorAction方法里面
     */
    private void getSearchData() {
        // Emptiness is judged on the trimmed text after replaceBlankAll, but the request sends the
        // trimmed text itself.
        String searchcontent = content.getText().toString().trim();
        String inputstr = ReplaceBlank.replaceBlankAll(searchcontent);
        if (inputstr.length() < 1) {
            toast("\u8bf7\u8f93\u5165\u4f60\u9700\u8981\u641c\u7d22\u7684\u5185\u5bb9");
        } else {
            // Prefixing an empty string turns whatever getdeviceid returns into a String, with
            // null becoming the text null.
            String deviceid = "" + AppUtil.getdeviceid(this);
            HomeSingNet.api_Home_search_work(BaseApplication.getUserId_2(), BaseApplication.getOpenId(), deviceid, pkid, searchcontent, new okhttp3.Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    LogUtils.sysout("PK\u6d3b\u52a8\u8be6\u60c5\u6570\u636e\u8bf7\u6c42\u5931\u8d25");
                    // On network failure, -1 is sent first and has no effect. Then cached data
                    // from getCacheApiHotmusic, if present, is parsed and shown through code 2,
                    // which replaces the rows.
                    handler.sendEmptyMessage(-1);
                    //使用缓存机制用来医治流量
                    String data = SharedPrefManager.getInstance().getCacheApiHotmusic();
                    if (data != null && !"".equals(data)) {
                        try {
                            searchResult = com.talrivik.tosingpk.module.entry.SearchWork.objectFromData(data);
                            handler.sendEmptyMessage(2);
                        } catch (Exception ee) {
                            ee.printStackTrace();
                        }

                    }
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // The whole body is read as a string, and its return code picks the message: 0
                    // parses and sends 11, 2 or 3 sends 234 after 100 ms, anything else sends -1.
                    String data = response.body().string();
                    LogUtils.sysout("PK\u6d3b\u52a8\u8be6\u60c5\u8fd4\u56de\u6570\u636e :" + data.toString());
                    int code = JsonParserFirst.getRetCode(data);
                    if (code == 0) {
                        try {
                            searchResult = com.talrivik.tosingpk.module.entry.SearchWork.objectFromData(data);
                            handler.sendEmptyMessage(11);
                        } catch (Exception e) {
                            e.printStackTrace();
                            handler.sendEmptyMessage(1);

                        }
                    } else if (code == 2 || code == 3) {
                        handler.sendEmptyMessageDelayed(234, 100);
                    } else {
                        handler.sendEmptyMessage(-1);
                    }
                }
            });
        }
    }

    /**
     * 输入内容变化时实时检索数据
     */
    private void getSearchDataItem() {
        // The list is made visible before the text is checked, so it shows even when the input is
        // blank.
        showSearchDetails();
        String searchcontent = content.getText().toString().trim();
        String inputstr = ReplaceBlank.replaceBlankAll(searchcontent);
        if (inputstr.length() < 1) {
            toast("\u8bf7\u8f93\u5165\u4f60\u9700\u8981\u641c\u7d22\u7684\u5185\u5bb9");
        } else {
            // Each change that leaves non-blank text resets to page 1 and sends a new request.
            curPage = 1;
            String deviceid = "" + AppUtil.getdeviceid(this);
            // The live search sends the untrimmed-blank text, not inputstr; a success posts
            // message 11, which replaces the shown results.
            HomeSingNet.api_Home_search_work(BaseApplication.getUserId_2(), BaseApplication.getOpenId(), deviceid, pkid, searchcontent, new okhttp3.Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    LogUtils.sysout("PK\u6d3b\u52a8\u8be6\u60c5\u6570\u636e\u8bf7\u6c42\u5931\u8d25");
                    // Unlike getSearchData, the cache fallback here shows data through code 11,
                    // which builds a new adapter instead of updating the current one.
                    handler.sendEmptyMessage(-1);
                    //使用缓存机制用来医治流量
                    String data = SharedPrefManager.getInstance().getCacheApiHotmusic();
                    if (data != null && !"".equals(data)) {
                        try {
                            searchResult = com.talrivik.tosingpk.module.entry.SearchWork.objectFromData(data);
                            handler.sendEmptyMessage(11);
                        } catch (Exception ee) {
                            ee.printStackTrace();
                        }

                    }
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    String data = response.body().string();
                    LogUtils.sysout("PK\u6d3b\u52a8\u8be6\u60c5\u8fd4\u56de\u6570\u636e :" + data.toString());
                    int code = JsonParserFirst.getRetCode(data);
                    // Return codes are handled the same way as in getSearchData.
                    if (code == 0) {
                        try {
                            searchResult = com.talrivik.tosingpk.module.entry.SearchWork.objectFromData(data);
                            handler.sendEmptyMessage(11);
                        } catch (Exception e) {
                            e.printStackTrace();
                            handler.sendEmptyMessage(1);

                        }
                    } else if (code == 2 || code == 3) {
                        handler.sendEmptyMessageDelayed(234, 100);
                    } else {
                        handler.sendEmptyMessage(-1);
                    }
                }
            });

        }
    }

    @Override
    public void click(int opt, OriginMore.ResultsBean item) {
        Intent intent;
        User user = BaseApplication.getUser_2();
        switch (opt) {
            case 1:
                // The logged-in user's own works open PersonalActivity, and anyone else's open
                // HisHomeActivity with their id as hisId; item.getYcVipId() must be non-null,
                // since equals is called on it.
                if (user != null && item.getYcVipId().equals(user.getId())) {
                    intent = new Intent(this, PersonalActivity.class);
                } else {
                    intent = new Intent(this, HisHomeActivity.class);
                    intent.putExtra("hisId", item.getYcVipId());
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
