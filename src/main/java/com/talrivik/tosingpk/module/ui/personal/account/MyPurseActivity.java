/*
 * Shows the signed-in user's wallet and routes taps to the recharge, refund, red-packet, VIP and
 * detail screens. onCreate binds the views, draws them from the user cached in BaseApplication,
 * then asks the server for wallet details. The OkHttp callback runs off the main thread, so it
 * only stores results in fields and posts message -1, 0 or 1 to handMsg, which does the UI work on
 * the handler. On success the fetched user is given to BaseApplication, and message 0 redraws the
 * screen and saves the user locally; onResume also redraws from the cached user.
 */
package com.talrivik.tosingpk.module.ui.personal.account;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.TextAppearanceSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talrivik.tosingpk.R;
import com.talrivik.tosingpk.common.utils.AppUtil;
import com.talrivik.tosingpk.common.utils.LogUtils;
import com.talrivik.tosingpk.common.utils.SharedPrefManager;
import com.talrivik.tosingpk.module.base.BaseApplication;
import com.talrivik.tosingpk.module.engine.JsonParserFirst;
import com.talrivik.tosingpk.module.engine.LoginedDialog;
import com.talrivik.tosingpk.module.entry.User;
import com.talrivik.tosingpk.module.ui.base.BaseMusicActivity;
import com.talrivik.tosingpk.module.ui.personal.net.PersonalNet;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class MyPurseActivity extends BaseMusicActivity implements View.OnClickListener {

    private ImageView bt_back;
    private ImageView bt_right;
    private TextView top_text;
    private TextView right_text;
    private TextView recharge_months;
    private TextView tv_recharge;
    private TextView recharge_refund;
    private TextView look_detail;
    private TextView balance_title;
    private TextView balance_value;
    private TextView day_value;
    private LinearLayout purse;
    private LinearLayout look_security_deposit;
    private LinearLayout recharge_security_deposit;
    /**
     * Picks the deposit panel in initData: 1 shows the look panel and hides the recharge panel;
     * any other value does the reverse.
     */
    int isdeposit = 1;
    private boolean isbanding = false;
    /**
     * Both balance and days are filled from getFlowerQuantity in initData, so the two values on
     * screen always show the same number.
     */
    private int balance;
    private int days;
    private User user;


    /**
     * Runs on the handler's thread: -1 means the request failed, 0 means a user was parsed and
     * stored, and 1 means the server returned a non-zero code whose text the callback left in
     * responsemsg.
     */
    @Override
    public void handMsg(Message msg) {
        switch (msg.what) {
            case -1:
                toast(getString(R.string.get_no_data));
                break;
            case 0:
                initData();
                // Skips the local save when no user is held, so the last saved copy stays in
                // place.
                if (user != null) {
                    SharedPrefManager.getInstance().saveUserToLocal(user);
                }
                break;
            case 1:
                toast(responsemsg);
                break;
        }
    }

    /**
     * initView must run before initData because initData writes into the views it finds; the
     * network request comes last so its reply always finds the views bound.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_my_purse);
        user = BaseApplication.getUser_2();
        initView();
        initData();
        handApi_getWalletDetail();
    }

    /**
     * Reads the user from BaseApplication again instead of using the field, so each redraw shows
     * whatever the application holds at the moment of the call.
     */
    private void initData() {
        user = BaseApplication.getUser_2();
        // A null user leaves every view, including both deposit panels, as the layout set them.
        if (user != null && !user.equals("")) {
            try {
                days = user.getFlowerQuantity();
                // The number gets the large style and only the final character the small one; for
                // example 12 followed by a one-character unit gives "12X" of length 3, with spans
                // 0..2 and 2..3.
                String content = days + getString(R.string.day);
                int length = content.length();
                SpannableString styledText = new SpannableString(content);
                styledText.setSpan(new TextAppearanceSpan(this, R.style.style23_2a), 0, length - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                styledText.setSpan(new TextAppearanceSpan(this,
                        R.style.style15_2a), length - 1, length,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                day_value.setText(styledText, TextView.BufferType.SPANNABLE);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Its own try block means a failure while drawing the days above still lets the
            // balance and title be drawn here.
            try {
                days = user.getFlowerQuantity();
                String content = days + getString(R.string.day);
                int length = content.length();
                SpannableString styledText = new SpannableString(content);
                styledText.setSpan(new TextAppearanceSpan(this, R.style.style23_2a), 0, length - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                styledText.setSpan(new TextAppearanceSpan(this,
                        R.style.style15_2a), length - 1, length,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                day_value.setText(styledText, TextView.BufferType.SPANNABLE);
                balance = user.getFlowerQuantity();

                String strTitle = "余额（最多可透支20.00元）";
                SpannableString styledTitle = new SpannableString("余额（最多可透支20.00元）");
                // The first two characters take the 15 style and the bracketed rest, from index 2
                // to the end, takes the smaller 11 style.
                styledTitle.setSpan(new TextAppearanceSpan(this, R.style.style15_2a), 0, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                styledTitle.setSpan(new TextAppearanceSpan(this, R.style.style11_5f), 2, strTitle.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                balance_title.setText(styledTitle, TextView.BufferType.SPANNABLE);

                // Same split as the days value: for a balance of 30 and a one-character unit,
                // "30X" has length 3, so "30" is large and the unit small.
                String balanceText = balance + getString(R.string.yuan);
                int balancelen = balanceText.length();
                SpannableString balanceValue = new SpannableString(balanceText);
                balanceValue.setSpan(new TextAppearanceSpan(this, R.style.style23_2a), 0, balancelen - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                balanceValue.setSpan(new TextAppearanceSpan(this,
                        R.style.style15_2a), balancelen - 1, balancelen,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                balance_value.setText(balanceValue, TextView.BufferType.SPANNABLE);
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (isdeposit == 1) {//是否设置了保证金
                look_security_deposit.setVisibility(View.VISIBLE);
                recharge_security_deposit.setVisibility(View.GONE);
            } else {
                look_security_deposit.setVisibility(View.GONE);
                recharge_security_deposit.setVisibility(View.VISIBLE);
            }
        }
    }

    //刷新的时候加载数据
    @Override
    protected void onResume() {
        super.onResume();
        initData();
    }

    /**
     * The right-hand text is shown as the entry to the detail screen while the right-hand image is
     * hidden, though both still get this activity as their click listener.
     */
    private void initView() {
        bt_back = (ImageView) findViewById(R.id.back_last);
        top_text = (TextView) findViewById(R.id.center_text);
        right_text = (TextView) findViewById(R.id.back_next_left);
        bt_right = (ImageView) findViewById(R.id.back_next);
        recharge_months = (TextView) findViewById(R.id.tv_recharge_months);
        tv_recharge = (TextView) findViewById(R.id.tv_recharge);
        recharge_refund = (TextView) findViewById(R.id.tv_recharge_refund);
        look_detail = (TextView) findViewById(R.id.tv_look_detail);
        balance_title = (TextView) findViewById(R.id.tv_balance_title);
        balance_value = (TextView) findViewById(R.id.tv_balance_value);
        day_value = (TextView) findViewById(R.id.tv_days_value);
        purse = (LinearLayout) findViewById(R.id.ll_my_purse_all);
        look_security_deposit = (LinearLayout) findViewById(R.id.ll_look_security_deposit);
        recharge_security_deposit = (LinearLayout) findViewById(R.id.ll_recharge_security_deposit);
        top_text.setText(R.string.my_purse);
        right_text.setText(getString(R.string.my_purse_text));
        right_text.setVisibility(View.VISIBLE);
        bt_right.setVisibility(View.GONE);
        bt_back.setOnClickListener(this);
        right_text.setOnClickListener(this);
        bt_right.setOnClickListener(this);
        recharge_months.setOnClickListener(this);
        tv_recharge.setOnClickListener(this);
        recharge_refund.setOnClickListener(this);
        look_detail.setOnClickListener(this);
        purse.setOnClickListener(this);
        look_security_deposit.setOnClickListener(this);
        recharge_security_deposit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_last:
                finishActivity();
                break;
            case R.id.tv_recharge_months://限期充值
                Intent intent = new Intent(this, RechargeMonthsActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_recharge://充值
                Intent intent1 = new Intent(this, RechargeActivity.class);
                startActivity(intent1);
                break;
            case R.id.tv_recharge_refund://充值退款
                Intent intent12 = new Intent(this, ReimbursementActivity.class);
                startActivity(intent12);
                break;
            case R.id.ll_my_purse_all://我的红包
                Intent intent2 = new Intent(this, RedPacketActivity.class);
                // Passes the user's red balance as a double; the receiving screen reads it as a double.
                intent2.putExtra("redBalance", user == null ? 0 : user.getRedBalance());
                startActivity(intent2);
                break;
            case R.id.ll_look_security_deposit://查看
                toast("查看");
                break;
            case R.id.tv_look_detail:
                Intent intent3 = new Intent(this, VipEquityActivity.class);
                startActivity(intent3);
                break;
            case R.id.back_next_left://明细
                Intent intent4 = new Intent(this, MyRechargeDetailedActivity.class);
                startActivity(intent4);

        }
    }

    //    我的充值钱包接口
    String responsemsg = null;

    /**
     * Fetches the wallet only when a user id exists; the progress dialog shown here is closed in
     * both callback paths.
     */
    private void handApi_getWalletDetail() {
        String uid = BaseApplication.getUserId_2();
        // A missing id opens the login check dialog and skips the request below.
        if (uid == null || uid.equals("")) {
            LoginedDialog.loginedcheck(this);
            return;
        }
        showProgressDialog(getString(R.string.loading), true);
        // Concatenating with "" turns any device id value, null included, into a String before it
        // is sent.
        String deviceid = "" + AppUtil.getdeviceid(this);
        PersonalNet.api_getWalletDetail(this, BaseApplication.getUserId_2(), BaseApplication.getOpenId(), deviceid, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.sysout("联网登录出现网络异常错误！");
                closeProgressDialog();
                // Only the handler may touch the UI, so the failure toast is posted as message -1
                // instead of being shown from this thread.
                handler.sendEmptyMessageDelayed(-1, 10);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                closeProgressDialog();
                // The whole body is read as text whatever the HTTP status; success is decided only
                // by the return code parsed from the JSON.
                String data = response.body().string();
                LogUtils.sysout("我的钱包返回结果:" + data);
                int code = JsonParserFirst.getRetCode(data);
                if (code == 0) {
                    // The field is replaced on the callback thread before message 0 is sent, so
                    // handMsg sees the new user when it saves it; initData itself reads the copy
                    // just handed to BaseApplication.
                    user = User.objectFromData(data, "data");
                    BaseApplication.setUser(user);
                    handler.sendEmptyMessage(0);
                } else {
                    responsemsg = JsonParserFirst.getRetMsg(data);
                    handler.sendEmptyMessageDelayed(1, 100);
                }
            }
        });
    }
}
