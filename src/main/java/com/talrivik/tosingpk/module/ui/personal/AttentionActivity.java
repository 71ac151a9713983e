/*
 * Shows the signed-in user's list of followed users, with paged loading and a search within that
 * list. onResume asks PersonalNet2 for page 1 of the followed list. The OkHttp callbacks parse
 * each reply, store the page in attentionBeanList and post message codes through the inherited
 * handler to handMsg, which replaces or extends the adapter's data. Typing in the search box
 * switches to the search endpoint, and emptying the box reloads the followed list. Pull-up
 * load-more advances whichever page counter searchTag selects. isAttenLast, attentionBeanList and
 * responsemsg are shared by both request paths and by handMsg.
 */
package com.talrivik.tosingpk.module.ui.personal;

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
 * 我的关注
 */
public class AttentionActivity extends BaseActivity implements View.OnClickListener {

    private ListView listView;
    /**
     * Created in handMsg by code 3 on each first page, or by code 4 if still null; codes 33 and 44
     * append to it and expect it to exist already.
     */
    private PersonaAttenAdapter mAdapter;
    private TextView defaultView;
    /**
     * Followed-user count from the "attentionNum" extra, 0 when absent; at 0, clearing the search
     * box sends no reload.
     */
    private int attentionNum;

    /**
     * One-based page of the followed list: reset to 1 on resume and when the search box empties,
     * and raised by load-more.
     */
    private int attentionPage = 1;
    private int searchAttenPage = 1;//搜索关注列表页码
    private ImageView ivBack;
    private TextView tvTitle;
    private ImageView voice;
    private ImageView search;
    private CustomEditText content;
    private String userId;
    /**
     * Text toasted by message -1; the callback writes it before posting that message.
     */
    String responsemsg = null;
    /**
     * Holds only the page most recently parsed, from either endpoint, and not the accumulated
     * list; handMsg passes it to the adapter.
     */
    List<FansAttenBean> attentionBeanList;
    private TwinklingRefreshLayout refreshLayout;
    AttentionBean myAttention;
    private boolean isAttenLast;
    /**
     * Starts at 0, becomes 1 once a followed-list first page is shown and 3 once a search first
     * page is shown; load-more sends no request while it is 0.
     */
    int searchTag;
    /**
     * Query sent to the search endpoint, taken from the edit box by the text watcher or the search
     * button.
     */
    String searchContent;

    @Override
    public void handMsg(Message msg) {
        // Codes 3 and 4 replace the rows with a first page, 33 and 44 append a later page, 333
        // shows the empty view, -1 toasts responsemsg, and 234 opens the login dialog.
        switch (msg.what) {
            case 3://显示数据
                // Selects followed-list paging for the next load-more.
                searchTag = 1;
                listView.setVisibility(View.VISIBLE);
                defaultView.setVisibility(View.GONE);
                // A new adapter on every first page drops rows appended earlier, so a resume after
                // scrolling starts the list over.
                mAdapter = new PersonaAttenAdapter(getApplicationContext());
                mAdapter.setDataList(attentionBeanList);
                listView.setAdapter(mAdapter);
                break;
            case 33://显示更多数据
                listView.setVisibility(View.VISIBLE);
                defaultView.setVisibility(View.GONE);
                mAdapter.addDataList(attentionBeanList);
                break;
            case 333://无更多数据
                // Sent only for an empty first page, so no stale rows stay visible behind the
                // empty view.
                listView.setVisibility(View.GONE);
                defaultView.setVisibility(View.VISIBLE);
                break;
            case -1:
                toast(responsemsg);
                break;
            case 234:
                LoginedDialog.loginedOpen(AttentionActivity.this);
                break;
            case 4://搜索关注显示数据
                // Selects search paging for the next load-more.
                searchTag = 3;
                listView.setVisibility(View.VISIBLE);
                defaultView.setVisibility(View.GONE);
                // mAdapter is created here too when a search result arrives before the first
                // attention list has loaded.
                if (mAdapter == null) {
                    mAdapter = new PersonaAttenAdapter(getApplicationContext());
                    listView.setAdapter(mAdapter);
                }
                mAdapter.setDataList(attentionBeanList);
                break;
            case 44://搜索关注显示更多数据
                listView.setVisibility(View.VISIBLE);
                defaultView.setVisibility(View.GONE);
                mAdapter.addDataList(attentionBeanList);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fan);

        // Views are found before initEvent attaches listeners to them; initData only reads the
        // launch extras.
        initView();
        initData();
        initEvent();
    }

    private void initView() {

        defaultView = (TextView) findViewById(R.id.fragment_works_default);
        ivBack = (ImageView) findViewById(R.id.back_last);
        tvTitle = (TextView) findViewById(R.id.center_text);
        tvTitle.setText(R.string.my_attention);
        voice = (ImageView) findViewById(R.id.imv_voice);
        search = (ImageView) findViewById(R.id.btn_search);
        content = (CustomEditText) findViewById(R.id.emoji_edit);
        content.setHint(R.string.search_in_attention);
        refreshLayout = (TwinklingRefreshLayout) findViewById(R.id.refreshLayout);
        listView = (ListView) findViewById(R.id.activity_personal_lv);

    }

    private void initData() {

        Intent intent = getIntent();
        userId = intent.getStringExtra("userId");
        // Defaults to 0 when the extra is missing.
        attentionNum = intent.getIntExtra("attentionNum", 0);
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

        // This runs on every resume and reloads the list from page 1.
        attentionPage = 1;
        getMyAttentionData(attentionPage);
    }


    // 获取我的关注数据
    public void getMyAttentionData(int page) {
        // The page number is sent as a string along with identity values from BaseApplication and
        // the device id; the callback reaches views only by posting handler messages.
        PersonalNet2.api_MyAttention(BaseApplication.getUserId_2(),
                BaseApplication.getOpenId(), AppUtil.getdeviceid(this), page + "",
                new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        responsemsg = "查询失败";
                        handler.sendEmptyMessage(-1);
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        // The body can be read only once, so the string is kept and reused for
                        // both the code and the payload parsing.
                        String data = response.body().string();
                        LogUtils.sysout("我的关注数据:" + data);
                        // Code 0 is success and 2 or 3 opens the login dialog; any other code
                        // leaves the screen unchanged with no message.
                        int code = JsonParserFirst.getRetCode(data);
                        if (code == 0) {
                            try {
                                // The page sits under the "data" key and is wrapped in
                                // AttentionBean, which supplies the item list.
                                myAttention = AttentionBean.objectFromData(data, "data");
                                attentionBeanList = myAttention.getList();
                                if (attentionBeanList != null && attentionBeanList.size() > 0) {
                                    // Fewer than 20 items is read as the final page, so the server
                                    // page size is taken to be 20; a full last page of exactly 20
                                    // leaves the flag false and costs one more request, which then
                                    // returns empty and ends load-more.
                                    isAttenLast = attentionBeanList.size() < 20;
                                    // This reads the attentionPage field when the reply arrives,
                                    // not the page argument; load-more increments the field before
                                    // the request so the reply appends.
                                    if (attentionPage == 1) {
                                        handler.sendEmptyMessage(3);
                                    } else {
                                        handler.sendEmptyMessage(33);
                                    }
                                } else {
                                    // An empty first page hides the list; an empty later page
                                    // keeps the items already showing and ends load-more.
                                    if (attentionPage == 1) {
                                        handler.sendEmptyMessage(333);
                                    } else {
                                        isAttenLast = true;
                                    }
                                }
                            } catch (Exception e) {
                                // responsemsg is set before the delayed -1 is posted so handMsg
                                // can toast it; the network failure path sets it as well before
                                // posting -1.
                                responsemsg = JsonParserFirst.getRetMsg(data);
                                handler.sendEmptyMessageDelayed(-1, 100);
                                e.printStackTrace();
                            }

                        } else if (code == 2 || code == 3) {
                            // Posted with a 100 ms delay, like the parse-error toast.
                            handler.sendEmptyMessageDelayed(234, 100);
                        }
                    }
                });
    }

    //获取搜索的数据接口
    public void getAttentionSearch(int page) {
        // Argument order here puts the page before the open id, unlike the followed-list call; the
        // query comes from the searchContent field.
        PersonalNet2.api_AttentionSearch(BaseApplication.getUserId_2(), page + "", BaseApplication.getOpenId(),
                AppUtil.getdeviceid(this), searchContent, new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        // Failures here toast directly on the UI thread instead of going through
                        // responsemsg and message -1.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                toast("查询失败");
                            }
                        });
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        String data = response.body().string();
                        LogUtils.sysout("我的关注查询数据:" + data);
                        int code = JsonParserFirst.getRetCode(data);
                        if (code == 0) {
                            try {
                                // Search results are a bare array under "data" and not wrapped in
                                // AttentionBean.
                                attentionBeanList = FansAttenBean.arrayFansAttenBeanFromData(data, "data");
                                if (attentionBeanList != null && attentionBeanList.size() > 0) {
                                    // Uses the same size-20 last-page rule and the same
                                    // isAttenLast flag as the followed list.
                                    isAttenLast = attentionBeanList.size() < 20;
                                    if (searchAttenPage == 1) {
                                        handler.sendEmptyMessage(4);
                                    } else {
                                        handler.sendEmptyMessage(44);
                                    }
                                } else if (searchAttenPage == 1) {
                                    handler.sendEmptyMessage(333);
                                } else {
                                    isAttenLast = true;
                                }
                            } catch (Exception e) {
                                responsemsg = JsonParserFirst.getRetMsg(data);
                                handler.sendEmptyMessageDelayed(-1, 100);
                                e.printStackTrace();
                            }

                        } else if (code == 2 || code == 3) {
                            handler.sendEmptyMessageDelayed(234, 100);
                        }
                    }
                });
    }

    //    监听edittext
    private void setEditTextListener() {

        content.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every non-empty edit starts a new search; an empty box falls back to reloading
                // the followed list.
                if (s.length() >= 1) {
                    if (attentionBeanList != null) {
                        attentionBeanList.clear();
                    }
                    // The length is compared with the untrimmed text, so leading or trailing
                    // spaces also trigger setText; setText re-enters this method with text whose
                    // length then matches, so the nesting stops after one level.
                    String inputstr = ReplaceBlank.replaceBlankAll(s.toString().trim());
                    if (inputstr.length() != s.length()) {
                        content.setText(inputstr);
                    }
                    searchContent = content.getText().toString().trim();
                    // Each change of the query restarts search paging at page 1.
                    searchAttenPage = 1;
                    getAttentionSearch(searchAttenPage);
                } else {
                    if (attentionNum > 0) {
                        attentionPage = 1;
                        getMyAttentionData(attentionPage);
                    }
                }
            }
        });
    }

    private void setRefreshListener() {
        // Pull-down refresh is disabled; onRefresh only ends its animation after 2 seconds.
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
                // The spinner is stopped 2 seconds after the pull even when a request goes out,
                // and the new page arrives later through the handler.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // isAttenLast is shared by both lists and is set from each page that
                        // arrives, so a page under 20 stops load-more until a full page arrives.
                        switch (searchTag) {
                            case 1://普通关注列表
                                if (isAttenLast) {
                                    toast("没有更多的数据了");
                                } else {
                                    // Pre-increment so the reply sees attentionPage above 1 and
                                    // appends with code 33 rather than replacing with code 3.
                                    ++attentionPage;
                                    getMyAttentionData(attentionPage);
                                }
                                break;
                            case 3://搜索关注列表
                                if (isAttenLast) {
                                    toast("没有更多的数据了");
                                } else {
                                    // Same ordering for search: searchAttenPage above 1 makes the
                                    // reply post code 44.
                                    ++searchAttenPage;
                                    getAttentionSearch(searchAttenPage);
                                }
                                break;
                        }
                        refreshLayout.finishLoadmore();
                    }
                }, 2000);
            }
        });
    }

    private void setListViewListener() {
        // A tapped position indexes attentionBeanList, and the row's user id goes into the intent
        // under "hisId".
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getApplicationContext(), HisHomeActivity.class);
                intent.putExtra("hisId", attentionBeanList.get(position).getUserId());
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_last:
                finishActivity();
                break;
            case R.id.btn_search: //点击搜索按钮，搜索数据
                // Unlike the text watcher, this takes the raw text without trimming and keeps the
                // current searchAttenPage, without resetting it to 1.
                searchContent = content.getText().toString();
                getAttentionSearch(searchAttenPage);
                break;
            case R.id.imv_voice:
                // Without RECORD_AUDIO granted, a toast shows and the permission is requested with
                // request code 1; with it granted, only a toast is shown.
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                    toast("权限得不到");
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.RECORD_AUDIO}, 1);

                } else {
                    toast("权限得到");
                }
                break;
        }
    }


}
