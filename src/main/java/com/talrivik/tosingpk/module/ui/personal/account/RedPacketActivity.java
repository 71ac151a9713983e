/*
 * Shows the red-packet balance passed in the `redBalance` intent extra and lets the user send all
 * of it with one button. `initData` renders the balance with mixed text styles and colours the
 * button by whether the balance is positive. A click with a positive balance calls
 * `PersonalNet.api_redRecharge`. On ret 0 the callback zeroes `balance` and posts code 0, and the
 * handler then toasts the server message and re-renders; any other ret toasts the server message.
 */
package com.talrivik.tosingpk.module.ui.personal.account;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.TextAppearanceSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.talrivik.tosingpk.R;
import com.talrivik.tosingpk.common.utils.AppUtil;
import com.talrivik.tosingpk.common.utils.LogUtils;
import com.talrivik.tosingpk.module.base.BaseApplication;
import com.talrivik.tosingpk.module.engine.JsonParserFirst;
import com.talrivik.tosingpk.module.entry.User;
import com.talrivik.tosingpk.module.ui.base.BaseActivity;
import com.talrivik.tosingpk.module.ui.personal.net.PersonalNet;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Response;

public class RedPacketActivity extends BaseActivity implements View.OnClickListener {
    User user = null;
    /**
     * Read from the intent extra, defaulting to 0. A successful send sets it to 0.
     */
    double balance = 0;
    boolean islast = false;
    private ImageView bt_back;
    private ImageView bt_right;
    private TextView top_text,
            right_text;
    private TextView read_packet_balance;
    private Button send_all;
    private int curPage = 0;



    @Override
    public void handMsg(Message msg) {
        // Code 0 is posted after a successful send, code 1 after a server error and -1 after a
        // network failure.
        switch(msg.what){
            case -1:
                toast("联网登录出现网络异常错误");
                break;
            case 0:
                toast(responsemsg);
                //发送成功
                initData();
                break;
            case 1:
                toast(responsemsg);
                break;
            default:
                break;
        }
    }

    String responsemsg="请求数据为空";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_account_readpacket);
        BaseApplication ap = (BaseApplication) getApplicationContext().getApplicationContext();
        user = BaseApplication.getUser_2();
        Intent intent = getIntent();
        // A missing extra yields 0, which leaves the send button refusing clicks.
        balance = intent.getDoubleExtra("redBalance", 0);
        initView();
        initData();
        curPage=1;
    }

    private void initData() {
        // Example: a balance of 12.5 gives the label, then "12.5", then the unit string.
        String customerInfo = "红包余额：" + balance + getString(R.string.yuan);
        //设置TextView不同文字不同大小的简单方法（使用SpannableString类）
        SpannableString spStr = new SpannableString(customerInfo);
        int length = customerInfo.length();
        // Indices 0–5 cover the five-character label, including its colon.
        spStr.setSpan(new TextAppearanceSpan(this, R.style.style17_2a), 0, 5,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Indices 5 to length−1 cover the number and all but the final character. With a
        // one-character unit, that range is exactly the number.
        spStr.setSpan(new TextAppearanceSpan(this, R.style.style24_f5), 5, length - 1,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The final character is styled like the label.
        spStr.setSpan(new TextAppearanceSpan(this, R.style.style17_2a), (length - 1),
                length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        read_packet_balance.setText(spStr, TextView.BufferType.SPANNABLE);
        // The background only mirrors the balance; the click handler repeats the same `balance >
        // 0` check.
        if (balance > 0) {
            send_all.setBackgroundResource(R.drawable.shape_both_red_red);
        } else {
            send_all.setBackgroundResource(R.drawable.shape_both_red_red_light);
        }

    }

    private void initView() {

        bt_back = (ImageView) super.findViewById(R.id.back_last);
        top_text = (TextView) super.findViewById(R.id.center_text);
        right_text=(TextView)findViewById(R.id.back_next_left);
        bt_right=(ImageView)findViewById(R.id.back_next);
        read_packet_balance=(TextView)findViewById(R.id.tv_read_packet_balance);
        send_all=(Button)findViewById(R.id.bt_send_all);

        top_text.setText("我的红包");
        right_text.setText("上传");
        bt_right.setOnClickListener(this);
        right_text.setVisibility(View.GONE);
        bt_back.setOnClickListener(this);
        right_text.setOnClickListener(this);
        bt_right.setOnClickListener(this);
        send_all.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //点击发送按钮
            case R.id.bt_send_all:
                // A zero or negative balance, including a missing extra, only shows a toast and
                // sends nothing.
                if(balance>0){
                    redRecharge();
                }else{
                  toast("不可操作");
                }
                break;
            case R.id.back_last:
                finishActivity();
                break;
        }
    }

    public void redRecharge() {
        user = new User();
        user = BaseApplication.getUser_2();
        String uid = "";
        if (user != null) {
            uid = user.getId();
        }
        showProgressDialog("正在请求数据..", true);
        String deviceid = "" + AppUtil.getdeviceid(this);
        // The request carries only the user id, open id and device id, with no amount.
        PersonalNet.api_redRecharge(this, BaseApplication.getUserId_2(), BaseApplication.getOpenId(), deviceid, new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.sysout("联网登录出现网络异常错误！");
                handler.sendEmptyMessageDelayed(-1, 1000);
                closeProgressDialog();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                closeProgressDialog();
                String data = response.body().string();
                LogUtils.sysout("登录返回结果:"+data);
                //请求数据代码
                int ret;
                ret = JsonParserFirst.getRetCode(data);
                if(ret == 0){
                    // Zeroed before code 0 is posted, so `initData`, run from the handler, sees
                    // the new balance.
                    balance=0;
                    responsemsg = JsonParserFirst.getRetMsg(data);
                    // Success is posted after 1000 ms, errors after 100 ms.
                    handler.sendEmptyMessageDelayed(0, 1000);

                }else {
                    responsemsg = JsonParserFirst.getRetMsg(data);
                    handler.sendEmptyMessageDelayed(1, 100);
                }
            }
        });

    }
}
