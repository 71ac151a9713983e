/*
 * Shows the account screen and refreshes it from the server's wallet data. onCreate reads the
 * cached user from BaseApplication, binds the views, fills them through initData and then requests
 * the wallet with PersonalNet.api_Wallet. The request callback does no view work; it stores its
 * result in fields and posts a message code to handler, and handMsg turns those codes into toasts
 * or a refresh plus a local save of the user. The isdeposit field decides which deposit row is
 * visible and which screen the purse row opens. initData runs again on every onResume.
 */
package com.talrivik.tosingpk.module.ui.personal.account;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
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
import com.talrivik.tosingpk.module.ui.pkmap.AccountDetailActivity;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * 我的账户的主界面
 */

public class MyAccountActivity extends BaseMusicActivity implements View.OnClickListener {

    private TextView top_text;
    private TextView right_text, quchangbi_value, deposit_out; // 去唱币
    private ImageView bt_back, bt_right;
    private LinearLayout security_deposit, purse,
            treasure_detail, security_deposit_out; // 我的钱包;我的宝藏;押金(要去);押金(已交)

    /**
     * Reassigned from BaseApplication in initData and from the parsed wallet reply in onResponse.
     */
    private User user;
    private float quchangbi;

    int isdeposit = 1; // 是否交押金,1代表要缴纳押金,0代表有押金,但过期,2代表有押金，但尚为缴纳
    private double balance;
    private boolean isbanding = false; // 默认未绑定

    /**
     * Message codes: -1 is a network failure, 0 a successful wallet reply, 1 a server error whose
     * text is already in responsemsg.
     */
    @Override
    public void handMsg(Message msg) {
        switch (msg.what) {
            case -1:
                toast(getString(R.string.get_no_data));
                break;
            case 0:
                // initData reloads user from BaseApplication first, so the object saved below is
                // the one BaseApplication returns.
                initData();
                if (user != null) {
                    SharedPrefManager.getInstance().saveUserToLocal(user); // 保存用户
                }
                break;
            case 1:
                toast(responsemsg);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_my_account_new);
        user = BaseApplication.getUser_2();
        // initView must come before initData, because initData sets text and visibility on the
        // views found there; the wallet request comes last so the screen is already filled while
        // it runs.
        initView();
        initData();
        handApi_getWallet();
    }

    private void initData() {
        user = BaseApplication.getUser_2();
        // Sets the fixed purse label only when a user is cached; the try block keeps a failure
        // here from skipping the deposit-row update below.
        if (user != null && !user.equals("")) {
            try {
                quchangbi_value.setText(getString(R.string.my_purse));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // isdeposit starts at 1 and this file never changes it, so this first branch is taken: the
        // withdrawal row shows and the deposit row and deposit_out text are hidden. Branch 2
        // leaves deposit_out as it was.
        if (isdeposit == 1) {// 1代表要缴纳押金,0代表有押金
            security_deposit_out.setVisibility(View.VISIBLE); // 提现
            security_deposit.setVisibility(View.GONE); // 去押金
            deposit_out.setVisibility(View.GONE);

        } else if (isdeposit == 2) {// 1代表要缴纳押金,2代表已缴纳，但尚没提交申请
            security_deposit_out.setVisibility(View.VISIBLE);
            security_deposit.setVisibility(View.GONE);

        } else {
            security_deposit_out.setVisibility(View.GONE); // 提现
            security_deposit.setVisibility(View.VISIBLE); // 去押金
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // onCreate already called initData, so it runs twice at start-up; here it also refreshes
        // the screen after returning from the purse or deposit screens.
        initData();
    }

    private void initView() {
        bt_back = (ImageView) findViewById(R.id.back_last);
        top_text = (TextView) findViewById(R.id.center_text);
        right_text = (TextView) findViewById(R.id.back_next_left);
        bt_right = (ImageView) findViewById(R.id.back_next);
        quchangbi_value = (TextView) findViewById(R.id.tv_quchangbi_value);
        deposit_out = (TextView) findViewById(R.id.tv_deposit_out);
        purse = (LinearLayout) findViewById(R.id.account_my_purse); // 我的钱包
        treasure_detail = (LinearLayout) findViewById(R.id.account_my_treasure_detail); // 我的宝藏全部
        security_deposit_out = (LinearLayout) findViewById(R.id.ll_security_deposit_out);
        security_deposit = (LinearLayout) findViewById(R.id.ll_security_deposit);
        top_text.setText(R.string.my_account);
        right_text.setVisibility(View.GONE);
        bt_right.setVisibility(View.GONE);

        bt_back.setOnClickListener(this);
        right_text.setOnClickListener(this);
        bt_right.setOnClickListener(this);
        // Only these views and the back and right controls route into onClick; the two deposit
        // rows get no listener here.
        purse.setOnClickListener(this);
        treasure_detail.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_last:
                finishActivity();
                break;
            case R.id.account_my_purse:
                Intent intent = null;
                // A value of 0 opens PayDepositActivity and any other value opens MyPurseActivity;
                // with the starting value of 1 the purse screen opens.
                if (isdeposit != 0) {
                    intent = new Intent(MyAccountActivity.this, MyPurseActivity.class);
                } else {
                    intent = new Intent(MyAccountActivity.this, PayDepositActivity.class);
                }
                startActivity(intent);
                break;
            case R.id.account_my_treasure_detail: // 宝藏展现
                Intent avIntent = new Intent(MyAccountActivity.this, AccountDetailActivity.class);
                startActivity(avIntent);
                break;
        }
    }


    /**
     * Written in onResponse before message 1 is sent, so handMsg reads the server's text when it
     * shows the toast.
     */
    String responsemsg = null;

    /**
     * 获取数据，余额等
     */
    private void handApi_getWallet() {
        String uid = BaseApplication.getUserId_2();
        // With no user id the check shows the login dialog and returns without sending the request.
        if (uid == null || uid.equals("")) {
            LoginedDialog.loginedcheck(this);
            return;
        }
        // Both callbacks close this dialog before doing anything else.
        showProgressDialog(getString(R.string.loading), true);
        // The concatenation yields a String in every case; a null id becomes the text "null".
        String deviceid = "" + AppUtil.getdeviceid(this);
        PersonalNet.api_Wallet(MyAccountActivity.this, BaseApplication.getUserId_2(), BaseApplication.getOpenId(), deviceid, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.sysout("联网登录出现网络异常错误！");
                closeProgressDialog();
                // Code -1 makes handMsg show the get_no_data toast.
                handler.sendEmptyMessageDelayed(-1, 10);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                closeProgressDialog();
                // The body is read once into data, which both the log and the parsers below use.
                String data = response.body().string();
                LogUtils.sysout("我的账户获取钱包余额返回结果:" + data);
                int retCode = JsonParserFirst.getRetCode(data);
                if (retCode == 0) {
                    // The user is parsed from the reply's "data" field and given to
                    // BaseApplication before message 0, so initData and the save in handMsg see
                    // it.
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
