/*
 * Shows how many flowers the user has and links to the recharge, home and detail screens. No
 * request is made here: onStart reads the user from BaseApplication and writes the count, so the
 * number refreshes each time the screen comes back to the foreground. onCreate only binds views
 * and listeners, and onClick opens the next screen for each tapped control.
 */
package com.talrivik.tosingpk.module.ui.personal.account;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.talrivik.tosingpk.R;
import com.talrivik.tosingpk.module.base.BaseApplication;
import com.talrivik.tosingpk.module.entry.User;
import com.talrivik.tosingpk.module.ui.base.BaseActivity;
import com.talrivik.tosingpk.module.ui.home.HomeActivity;

/**
 * 我的鲜花
 */

public class MyFlowerActivity extends BaseActivity implements View.OnClickListener {

    private TextView top_text;
    private ImageView bt_back, bt_right;
    private LinearLayout no_data_show;
    private TextView right_text;
    private TwinklingRefreshLayout refreshLayout;
    private TextView flower_count;
    private LinearLayout flower_get1, flower_get2; // 如何快速获取

    /**
     * Null until onStart runs; initData skips the count while it stays null.
     */
    User user = null;
    private int curPage = 0;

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
                no_data_show.setVisibility(View.VISIBLE);
                break;
        }
    }

    String responsemsg = "请求数据为空";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_account_my_flower);
        // The count is filled in onStart, which always follows onCreate.
        initView();
    }

    private void initData() {

        if (user != null) {
            // A flower quantity of 12 shows as "12朵".
            flower_count.setText(user.getFlowerQuantity() + "朵");
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // getApplicationContext returns the app's Application object, which is cast to
        // BaseApplication to read the cached user.
        BaseApplication baseApplication = (BaseApplication) getApplicationContext().getApplicationContext();
        user = baseApplication.getUser_2();
        initData();
    }

    private void initView() {
        bt_back = (ImageView) findViewById(R.id.back_last);
        top_text = (TextView) findViewById(R.id.center_text);
        right_text = (TextView) findViewById(R.id.back_next_left);
        bt_right = (ImageView) findViewById(R.id.back_next);
        flower_get1 = (LinearLayout) findViewById(R.id.flower_get1_ll);
        flower_get2 = (LinearLayout) findViewById(R.id.flower_get2_ll);
        no_data_show = (LinearLayout) findViewById(R.id.ll_no_data_show);
        flower_count = (TextView) findViewById(R.id.tv_flower_count);
        refreshLayout = (TwinklingRefreshLayout) findViewById(R.id.refreshLayout);

        top_text.setText(R.string.my_flower_num);
        // The right-hand text becomes a visible "明细" button; tapping it opens
        // MyFlowerDetailedActivity through onClick.
        right_text.setText("明细");
        bt_right.setOnClickListener(this);
        right_text.setVisibility(View.VISIBLE);

        bt_back.setOnClickListener(this);
        right_text.setOnClickListener(this);
        bt_right.setOnClickListener(this);
        flower_get1.setOnClickListener(this);
        flower_get2.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_last:
                finishActivity();
                break;
            case R.id.flower_get1_ll:
                // The first "how to get more" row opens the flower recharge screen.
                Intent intent = new Intent(MyFlowerActivity.this, RechargeFlowerActivity.class);
                startActivity(intent);

                break;
            case R.id.flower_get2_ll:
                Intent itent = new Intent(MyFlowerActivity.this, HomeActivity.class);
                // HomeActivity receives the string "1" under the key isleft.
                itent.putExtra("isleft", "1");
                startActivity(itent);
                break;
            case R.id.back_next_left:
                Intent intent1 = new Intent(MyFlowerActivity.this, MyFlowerDetailedActivity.class);
                startActivity(intent1);
                break;
        }
    }

}
