/*
 * Shows a user's fans in a paged list and lets the user search among them. getMyFans and
 * getFanSearchData call the server and, in their callbacks, parse the JSON into shared fields
 * (fansBeanList, searchFansList, isFansLast). They then send a message number to handler, which
 * handMsg switches on to swap or append adapter data and toggle the empty view. searchTag records
 * which list is showing, so load-more pages the right request. onResume reloads page 1 of the
 * fans, and each edit of the search box either starts a page-1 search or reloads the fans when the
 * box is emptied.
 */
package com.talrivik.tosingpk.module.ui.personal;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.talrivik.tosingpk.R;
import com.talrivik.tosingpk.common.utils.AppUtil;
import com.talrivik.tosingpk.common.utils.LogUtils;
import com.talrivik.tosingpk.common.utils.ReplaceBlank;
import com.talrivik.tosingpk.common.view.CustomEditText;
import com.talrivik.tosingpk.module.base.BaseApplication;
import com.talrivik.tosingpk.module.engine.JsonParserFirst;
import com.talrivik.tosingpk.module.engine.LoginedDialog;
import com.talrivik.tosingpk.module.entry.AttentionBean;
import com.talrivik.tosingpk.module.entry.FansAttenBean;
import com.talrivik.tosingpk.module.ui.base.BaseActivity;
import com.talrivik.tosingpk.module.ui.personal.adapter.PersonaAttenAdapter;
import com.talrivik.tosingpk.module.ui.personal.net.PersonalNet2;

import java.io.IOException;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * Also acts as the click listener for the back, voice and search buttons, all dispatched by view
 * id in onClick.
 */
public class FanActivity extends BaseActivity implements View.OnClickListener{

    private ListView listView;
    private TwinklingRefreshLayout refreshLayout;
    /**
     * Both counters are 1-based and are set to 1 before any page-1 request. Only load-more
     * increments them.
     */
    private int fanPage = 1;
    private int searchFanPage = 1;
    private ImageView search;

    /**
     * Read by onLoadMore to decide whether to request another page or show the no-more-data toast.
     */
    private boolean isFansLast;

    private PersonaAttenAdapter mAdapter;
    private CustomEditText content;
    /**
     * Holds only the most recently received page of fans, not the whole list shown. Later pages
     * are appended to the adapter by message 33.
     */
    List<FansAttenBean> fansBeanList;
    List<FansAttenBean> searchFansList;
    AttentionBean myFans;
    private ImageView ivBack;
    private ImageView voice;
    private String userId;
    private TextView tvTitle;
    String searchContent;
    /**
     * 1表示我的粉丝 3表示搜索粉丝
     */
    int searchTag;
    /**
     * Read from the intent, defaulting to 0. When it is 0, clearing the search box does not reload
     * the fans.
     */
    private int fanNum;
    private TextView defaultView;

    /**
     * Message numbers: 3 and 33 carry the first and later fans pages, 4 and 44 the first and later
     * search pages. 333 means an empty first page from either request, 234 means the server asked
     * for a login, and -1 means the request failed.
     */
    @Override
    public void handMsg(Message msg) {
        switch (msg.what) {
            // Setting searchTag to 1 makes later load-more requests page the fans list.
            case 3:
                searchTag = 1;
                listView.setVisibility(View.VISIBLE);
                defaultView.setVisibility(View.GONE);
                // This case always creates a new adapter, case 4 only when none exists yet.
                // Cases 33 and 44 follow a first page and call mAdapter directly.
                mAdapter = new PersonaAttenAdapter(getApplicationContext());
                mAdapter.setDataList(fansBeanList);
                listView.setAdapter(mAdapter);
                break;

            case 33:
                listView.setVisibility(View.VISIBLE);
                defaultView.setVisibility(View.GONE);
                mAdapter.addDataList(fansBeanList);
                break;

            case 333:
                listView.setVisibility(View.GONE);
                defaultView.setVisibility(View.VISIBLE);
                break;

            case 4:
                // Setting searchTag to 3 makes later load-more requests page the search results
                // instead of the fans.
                searchTag = 3;
                listView.setVisibility(View.VISIBLE);
                defaultView.setVisibility(View.GONE);
                // Search results replace the adapter data in place, creating the adapter only if
                // no fans page has created it yet.
                if (mAdapter == null) {
                    mAdapter = new PersonaAttenAdapter(getApplicationContext());
                    listView.setAdapter(mAdapter);
                }
                mAdapter.setDataList(searchFansList);
                break;

            case 44:
                listView.setVisibility(View.VISIBLE);
                defaultView.setVisibility(View.GONE);
                mAdapter.addDataList(searchFansList);
                break;

            case 234:
                // Sent 100 ms after the response when the server returns code 2 or 3.
                LoginedDialog.loginedOpen(FanActivity.this);
                break;

            case -1:
                toast("数据获取失败");
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fan);
        initView();
        initData();
        initEvent();
    }

    private void initView() {
        defaultView = (TextView) findViewById(R.id.fragment_works_default);
        ivBack = (ImageView) findViewById(R.id.back_last);
        tvTitle = (TextView) findViewById(R.id.center_text);
        tvTitle.setText(R.string.my_fans);
        voice = (ImageView) findViewById(R.id.imv_voice);
        search = (ImageView) findViewById(R.id.btn_search);
        content = (CustomEditText) findViewById(R.id.emoji_edit);
        content.setHint(R.string.search_in_fans);
        refreshLayout = (TwinklingRefreshLayout) findViewById(R.id.refreshLayout);
        listView = (ListView) findViewById(R.id.activity_personal_lv);
    }

    private void initData() {
        Intent intent = getIntent();
        userId = intent.getStringExtra("userId");
        fanNum = intent.getIntExtra("fanNum", 0);
    }

    private void initEvent() {
        ivBack.setOnClickListener(this);
        voice.setOnClickListener(this);
        search.setOnClickListener(this);
        setEditTextListener();
        setRefreshListener();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume and reloads the fans from page 1.
        fanPage = 1;
        getMyFans(fanPage);
    }

    /**
     * Page numbers are sent as strings. The callback does not touch views; it only fills fields
     * and sends a message number.
     */
    public void getMyFans(int page) {
        PersonalNet2.api_MyFans(BaseApplication.getUserId_2(), page + "", BaseApplication.getOpenId(), AppUtil.getdeviceid(FanActivity.this), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                handler.sendEmptyMessage(-1);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body string can be read only once, so it is kept in data for both the log
                // and the parsing.
                String data = response.body().string();
                LogUtils.sysout("我的粉丝数据:" + data);
                // Code 0 is parsed as success. Codes 2 and 3 open the login dialog, and any other
                // code is ignored.
                int code = JsonParserFirst.getRetCode(data);
                if (code == 0) {

                    try {
                        myFans = AttentionBean.objectFromData(data, "data");
                        fansBeanList = myFans.getList();
                        // An empty first page sends 333, which hides the list and shows the empty
                        // view. An empty later page only marks the end of the list.
                        if (fansBeanList != null && fansBeanList.size() > 0) {

                            // A page shorter than 20 items is taken as the last one. isFansLast is
                            // set from each page received. A full last page leaves it false, and
                            // the next load-more then gets an empty page.
                            isFansLast = false;
                            if (fansBeanList != null && fansBeanList.size() < 20) {

                                isFansLast = true;

                            }

                            // Branches on the fanPage field rather than the page argument. Every
                            // caller passes fanPage, so they match. For example, load-more raises
                            // fanPage to 2 and calls getMyFans(2), so 33 appends the page.
                            if (fanPage == 1) {

                                handler.sendEmptyMessage(3);
                            } else {
                                handler.sendEmptyMessage(33);

                            }

                        } else if (fanPage == 1) {
                            handler.sendEmptyMessage(333);
                        } else {
                            isFansLast = true;
                        }


                    } catch (Exception e) {
                        // A parse failure sends no message, so the list keeps what it showed
                        // before.
                        e.printStackTrace();
                    }

                } else if (code == 2 || code == 3) {
                    handler.sendEmptyMessageDelayed(234, 100);
                }
            }
        });

    }


    /**
     * Searches the fans for searchContent. isFansLast is shared with the fan list and is set from
     * the last page received by either.
     */
    public void getFanSearchData(int page) {

        LogUtils.sysout("搜索字段:" + searchContent);

        PersonalNet2.api_FanSearch(BaseApplication.getUserId_2(), page + "", searchContent, BaseApplication.getOpenId(), AppUtil.getdeviceid(FanActivity.this), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                handler.sendEmptyMessage(-1);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String data = response.body().string();
                LogUtils.sysout("我的粉丝查询数据:" + data);
                int code = JsonParserFirst.getRetCode(data);
                if (code == 0) {
                    try {
                        // Unlike the fans response, the search data field is parsed directly as an
                        // array, not through a wrapper bean.
                        searchFansList = FansAttenBean.arrayFansAttenBeanFromData(data, "data");
                        if (searchFansList != null && searchFansList.size() > 0) {

                            isFansLast = false;
                            if (searchFansList != null && searchFansList.size() < 20) {

                                isFansLast = true;

                            }

                            // Example: the first search after an edit has searchFanPage 1 and
                            // sends 4, which replaces the adapter data. Load-more raises it to 2
                            // and sends 44, which appends.
                            if (searchFanPage == 1) {
                                handler.sendEmptyMessage(4);
                            } else {
                                handler.sendEmptyMessage(44);
                            }
                        } else if (searchFanPage == 1) {
                            // Shares message 333 with the fans request, so an empty first search
                            // page hides the list and shows the empty view.
                            handler.sendEmptyMessage(333);
                        } else {
                            isFansLast = true;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (code == 2 || code == 3) {
                    // Same login handling as getMyFans: codes 2 and 3 open the login dialog after
                    // 100 ms.
                    handler.sendEmptyMessageDelayed(234, 100);
                }
            }
        });
    }


    //搜索输入框
    private void setEditTextListener() {
        content.addTextChangedListener(new TextWatcher() {
            // 这个是输入前，包括删除前
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            // 输入时
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            // Runs after every edit, including the setText below, so a single keystroke can start
            // more than one request.
            public void afterTextChanged(Editable s) {


                if (s.length() >= 1) {
                    if (fansBeanList != null){
                        fansBeanList.clear();
                    }

                    // If cleaning shortens the text, setText re-enters this method with the
                    // cleaned text, which searches once. The outer call then continues and
                    // searches again with the same cleaned content.
                    String inputstr = ReplaceBlank.replaceBlankAll(s.toString().trim());
                    if (inputstr.length() != s.length()) {
                        content.setText(inputstr);
                    }
                    searchContent = content.getText().toString().trim();
                    // Each new search text restarts paging at 1, so message 4 replaces the
                    // previous results.
                    searchFanPage = 1;
                    getFanSearchData(searchFanPage);

                }else {

                    // An emptied box returns to the fans list from page 1, whose message 3 creates
                    // a fresh adapter.
                    if (fanNum > 0) {
                        fanPage = 1;
                        getMyFans(fanPage);
                    }
                }
            }
        });

    }
    //刷新监听
    private void setRefreshListener() {
        // Pull-to-refresh is disabled, so only load-more is active. onRefresh only closes the
        // indicator after 2 seconds.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setOnRefreshListener(new TwinklingRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(final TwinklingRefreshLayout refreshLayout) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshLayout.finishRefreshing();
                    }
                }, 2000);
            }

            @Override
            public void onLoadMore(final TwinklingRefreshLayout refreshLayout) {
                // Waits 2 seconds, then pages by searchTag. searchTag starts at 0 until a first
                // page arrives, and at 0 neither case runs, so the footer just closes.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        switch (searchTag) {
                            case 1:
                                // Example: a first fans page of 20 items leaves isFansLast false,
                                // so fanPage becomes 2 and the next page is requested. A page of
                                // 12 sets it true, so only the toast is shown.
                                if (isFansLast) {
                                    toast(getString(R.string.no_more_data));
                                } else {
                                    fanPage++;
                                    getMyFans(fanPage);
                                }
                                break;
                            case 3:
                                if (isFansLast) {
                                    toast(getString(R.string.no_more_data));
                                } else {
                                    searchFanPage++;
                                    getFanSearchData(searchFanPage);
                                }
                                break;
                        }
                        // Runs in every branch, so the load-more footer always closes after the 2
                        // second delay, whether or not a request was made.
                        refreshLayout.finishLoadmore();
                    }
                }, 2000);
            }
        });
    }

    //listview监听
    private void setListViewListener() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getApplicationContext(), HisHomeActivity.class);
                intent.putExtra("hisId", fansBeanList.get(position).getUserId());
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_last:
                finishActivity();
                break;
            case R.id.imv_voice:
                // When RECORD_AUDIO is not granted, the user is told so and the permission is
                // requested with request code 1. Otherwise a granted toast is shown.
                int check = ContextCompat.checkSelfPermission(this, "android.permission.RECORD_AUDIO");
                if (check != PackageManager.PERMISSION_GRANTED) {

                    toast("权限得不到");
                    ActivityCompat.requestPermissions(this, new String[]{"android.permission.RECORD_AUDIO"}, 1);
                } else {

                    toast("权限得到");

                }
                break;
            case R.id.btn_search:
                // The search button takes the untrimmed box text and searches with the current
                // searchFanPage, which keeps its value from the last edit or load-more.
                searchContent = content.getText().toString();

                getFanSearchData(searchFanPage);
                break;
        }
    }
}
