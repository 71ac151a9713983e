/*
 * Shows a fixed list of four regions and returns the one the user picks to the calling activity.
 * onCreate reads the current dial code and name from the intent, fills mCountrylist in
 * getCountryNumb, then posts message 2 so handMsg gives the list to the adapter. A row tap stores
 * that row's values and posts message 10. Like the back arrow, message 10 sets a result with code
 * GET_COUNTRY carrying the extras country and countryname, then calls finishActivity.
 */
package com.talrivik.tosingpk.module.ui.loginauth;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.talrivik.tosingpk.R;
import com.talrivik.tosingpk.module.entry.Country;
import com.talrivik.tosingpk.module.entry.User;
import com.talrivik.tosingpk.module.ui.base.BaseActivity;
import com.talrivik.tosingpk.module.ui.loginauth.adapter.CountryAreadAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * description: 选择国家或者地区的界面
 */

public class CountryChooseActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Passed to setResult as the result code, so the caller sees 86 in resultCode.
     */
    private static final int GET_COUNTRY = 86;
    /**
     * Both defaults are replaced in onCreate by the intent extras. If the caller omits an extra,
     * getStringExtra yields null, and that null is what the back arrow returns.
     */
    private String country = "86";//国家号传回用
    private String countryname = "中国";//国家名传回用
    String responsemsg = null;
    private User user = null;

    private TextView top_text;
    private ImageView bt_back;
    private ImageView bt_right;
    private TextView right_text;
    private TwinklingRefreshLayout refreshLayout;//刷新控件
    private LinearLayout no_data_show;
    private ListView country_list;

    private CountryAreadAdapter madapter;
    List<Country> mCountrylist;


    /**
     * This class itself posts only 2 and 10. Code 3 appends instead of replacing, 1 only shows the
     * empty view and keeps the current rows, and -1 only shows a toast.
     */
    @Override
    public void handMsg(Message msg) {
        switch (msg.what) {
            case 2://表示首页数据绑定
                no_data_show.setVisibility(View.GONE);
                refreshLayout.setVisibility(View.VISIBLE);//刷新页面
                madapter.setDataList(mCountrylist);
                break;


            case 3://刷新的时候使用
                no_data_show.setVisibility(View.GONE);
                refreshLayout.setVisibility(View.VISIBLE);//刷新页面
                madapter.addDataList(mCountrylist);
                break;
            case 1://绑定时没有数据，保持原来的数据
                no_data_show.setVisibility(View.VISIBLE);
                break;

            case -1:
                toast(getString(R.string.get_no_data));
                break;


            case 10:
                Intent intent = new Intent();
                intent.putExtra("country", country);
                intent.putExtra("countryname", countryname);
                setResult(GET_COUNTRY, intent);
                finishActivity();
                break;
        }
    }

    /**
     * 进入页面的活动生命周期入口
     *
     * @param savedInstanceState
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_country_choose);
        country = getIntent().getStringExtra("country");
        countryname = getIntent().getStringExtra("countryname");
        initView();
        // Must run before message 2 is posted, because case 2 passes mCountrylist to the adapter
        // and the list is null until this call fills it.
        getCountryNumb();
        handler.sendEmptyMessage(2);

    }


    /**
     * 页面控件绑定
     */
    private void initView() {
        madapter = new CountryAreadAdapter(this);
        bt_back = (ImageView) findViewById(R.id.back_last);
        top_text = (TextView) findViewById(R.id.center_text);
        right_text = (TextView) findViewById(R.id.back_next_left);
        bt_right = (ImageView) findViewById(R.id.back_next);
        refreshLayout = (TwinklingRefreshLayout) findViewById(R.id.refreshLayout);
        no_data_show = (LinearLayout) findViewById(R.id.ll_no_data_show);
        country_list = (ListView) findViewById(R.id.lv_host_list);
        // The adapter is attached here with no data from this class; it gets the list when message
        // 2 is handled.
        country_list.setAdapter(madapter);

        bt_right.setVisibility(View.GONE);
        bt_back.setVisibility(View.VISIBLE);
        top_text.setText("选择国家和地区");
        bt_right.setImageResource(R.mipmap.auth_login_other);
        bt_right.setOnClickListener(this);
        bt_back.setOnClickListener(this);

        country_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //为页面跳转做准备

                country = mCountrylist.get(position).getCnumb();
                countryname = mCountrylist.get(position).getName();
                // The result is not set here. Case 10 in handMsg sets it and finishes the activity
                // after a 100 ms delay.
                handler.sendEmptyMessageDelayed(10, 100);
            }
        });

    }


    /**
     * 标题栏控件监听事件
     *
     * @param v
     */
    @Override
    public void onClick(View v) {
        // Only the back arrow is handled. It returns whatever country and countryname hold, which
        // are the values passed in unless a row was tapped.
        switch (v.getId()) {
            case R.id.back_last:
                Intent intent = new Intent();
                intent.putExtra("country", country);
                intent.putExtra("countryname", countryname);
                setResult(GET_COUNTRY, intent);
                finishActivity();
                break;
        }
    }

    /**
     * 响应其他业务的返回响应
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    /**
     * 下面是获取国家区号的列表
     */
    public void getCountryNumb() {



        // A non-empty list is cleared and refilled, and a null or empty one is replaced. Repeated
        // calls therefore still leave exactly four entries, with no duplicates.
        if (mCountrylist != null && mCountrylist.size() > 0) {
            mCountrylist.clear();
        } else {
            mCountrylist = new ArrayList<>();
        }
        // Entries are added in a fixed order, so a tap on position 0 picks this first entry and a
        // tap on position 3 picks the last one.
        mCountrylist.add(new Country("1", "中国", "86"));

        mCountrylist.add(new Country("2", "香港（中国）", "852"));
        mCountrylist.add(new Country("3", "澳门（中国）", "853"));

        mCountrylist.add(new Country("4", "台湾（中国）", "886"));


    }





}
