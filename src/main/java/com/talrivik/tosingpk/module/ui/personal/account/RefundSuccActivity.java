/*
 * Screen shown after a refund succeeds, titled from `R.string.refund_success`. The purse-detail
 * text opens `AccountDetailActivity` and the send button opens `MyPurseActivity`; both leave this
 * screen on the back stack. `onCreate` also requests page 1 from `PersonalNet.api_xhList` with the
 * current user's id. The callback parses the reply into `detailPage` and `allDetails` and posts
 * coded messages, of which `handMsg` handles -1 (toast) and 0 (`initData`).
 */
package com.talrivik.tosingpk.module.ui.personal.account;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.talrivik.tosingpk.R;
import com.talrivik.tosingpk.common.utils.AppUtil;
import com.talrivik.tosingpk.common.utils.LogUtils;
import com.talrivik.tosingpk.module.base.BaseApplication;
import com.talrivik.tosingpk.module.engine.JsonParserFirst;
import com.talrivik.tosingpk.module.entry.QCBDetailed;
import com.talrivik.tosingpk.module.entry.User;
import com.talrivik.tosingpk.module.ui.base.BaseActivity;
import com.talrivik.tosingpk.module.ui.personal.net.PersonalNet;
import com.talrivik.tosingpk.module.ui.pkmap.AccountDetailActivity;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 退款成功Activity
 */
public class RefundSuccActivity extends BaseActivity implements View.OnClickListener {

    User user = null;
    boolean islast = false;
    private ImageView bt_back;
    private ImageView bt_right;
    private TextView top_text,
            right_text;
    private TextView purse_detail;
    private Button send_all;
    QCBDetailed detailPage;
    /**
     * Replaced by a first page that has rows; later pages' results are appended to it.
     */
    QCBDetailed allDetails;
    /**
     * Read directly by the callback to decide between first and later pages, and overwritten there
     * with the server's page number.
     */
    private int curPage = 0;
    /**
     * Overwritten with the server message when ret is not 0.
     */
    String responsemsg = "请求数据为空";
    float balance = 0;
    float balance_packet = 0;
    int isdeposit = 1;
    int isaccount = 1;

    @Override
    public void handMsg(Message msg) {
        // Codes 1, 2 and 3 posted by the callback fall through this switch with no effect.
        switch (msg.what) {
            case -1:
                toast("联网登录出现网络异常错误");
                break;
            case 0:
                initData();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_account_refundsucc);
        BaseApplication ap = (BaseApplication) getApplicationContext().getApplicationContext();
        user = BaseApplication.getUser_2();
        allDetails = new QCBDetailed();
        initView();
        initData();
        // Set before `getFlowerData` so the request asks for page 1.
        curPage = 1;
        getFlowerData();
    }


    private void initData() {
    }


    private void initView() {
        bt_back = (ImageView) super.findViewById(R.id.back_last);
        top_text = (TextView) super.findViewById(R.id.center_text);
        right_text = (TextView) findViewById(R.id.back_next_left);
        bt_right = (ImageView) findViewById(R.id.back_next);
        purse_detail = (TextView) findViewById(R.id.tv_purse_detail);
        send_all = (Button) findViewById(R.id.bt_send_all);
        top_text.setText(getString(R.string.refund_success));
        right_text.setText("上传");
        bt_right.setOnClickListener(this);
        right_text.setVisibility(View.GONE);
        bt_back.setOnClickListener(this);
        right_text.setOnClickListener(this);
        bt_right.setOnClickListener(this);
        purse_detail.setOnClickListener(this);
        send_all.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_last:
                finishActivity();
                break;
            case R.id.tv_purse_detail:
                // Starts the detail screen without extras, leaving this screen open beneath it.
                Intent intent1 = new Intent(this, AccountDetailActivity.class);
                startActivity(intent1);
                break;
            //点击发送按钮
            case R.id.bt_send_all:
                // Starts the purse screen without extras, leaving this screen open beneath it.
                Intent intent2 = new Intent(this, MyPurseActivity.class);
                startActivity(intent2);
                break;
        }
    }

    public void getFlowerData() {
        user = new User();
        user = BaseApplication.getUser_2();
        String uid = "";
        // The uid falls back to an empty string when no user is stored, and that empty id is still
        // sent.
        if (user != null) {
            uid = user.getId();
        }
        showProgressDialog("正在请求数据..", true);
        String deviceid = "" + AppUtil.getdeviceid(this);
        // The page number is sent as its decimal string, here "1".
        PersonalNet.api_xhList(this, uid, "" + curPage, new okhttp3.Callback() {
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
                LogUtils.sysout("登录返回结果:" + data);
                //请求数据代码
                int ret;
                ret = JsonParserFirst.getRetCode(data);
                // ret 0 means success. Code 0 is posted for every successful reply before its body
                // is examined.
                if (ret == 0) {
                    handler.sendEmptyMessageDelayed(0, 1000);
                    detailPage = QCBDetailed.objectFromData(data, "data");
                    if (detailPage != null && !detailPage.equals("")) {
                        // `islast` is only set here.
                        if (detailPage.isLast()) {
                            islast = true;
                        }
                        // Below 2 means the first page. Zero total posts code 1; otherwise code 2
                        // and `allDetails` takes this page.
                        if (curPage < 2) {
                            if (detailPage.getTotal() == 0) {
                                handler.sendEmptyMessageDelayed(1, 100);
                            } else {
                                handler.sendEmptyMessageDelayed(2, 100);
                                allDetails = detailPage;
                            }
                        } else {
                            try {
                                // Syncs the page number from the reply. Any exception while
                                // appending is printed and skipped, so code 3 is still posted.
                                curPage = detailPage.getCurPage();
                                allDetails.getResults().addAll(detailPage.getResults());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            handler.sendEmptyMessageDelayed(3, 100);
                        }
                    } else {
                        // An unparsed reply on a later page posts nothing.
                        if (curPage < 2) {
                            handler.sendEmptyMessageDelayed(1, 100);
                        }
                    }
                } else {
                    // A nonzero ret stores the server message and posts code 1 after 100 ms.
                    responsemsg = JsonParserFirst.getRetMsg(data);
                    handler.sendEmptyMessageDelayed(1, 100);
                }
            }
        });
    }


}
