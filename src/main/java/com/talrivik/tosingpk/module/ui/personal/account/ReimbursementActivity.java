/*
 * Shows the refund-request screen. onCreate reads the logged-in user, binds the views, paints the
 * balance line and then asks PersonalNet for page 1 of a detail list. The OkHttp callback runs off
 * the main thread, so it only stores parsed results in fields and posts message codes to handler,
 * and handMsg does the screen work on the main thread. The balance text, the look of the send
 * button and onClick's reaction all depend on the same value, balance minus balance_packet.
 */
package com.talrivik.tosingpk.module.ui.personal.account;

import android.os.Bundle;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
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
import com.talrivik.tosingpk.module.entry.QCBDetailed;
import com.talrivik.tosingpk.module.entry.User;
import com.talrivik.tosingpk.module.ui.base.BaseActivity;
import com.talrivik.tosingpk.module.ui.personal.net.PersonalNet;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * 申请退款
 *
 */

public class ReimbursementActivity extends BaseActivity implements View.OnClickListener {
    private ImageView bt_back;
    private TextView top_text;
    private TextView right_text;
    private ImageView bt_right;

    private Button send_all;
    private TextView balance_value;
    private TextView balance_all;
    User user = null;
    boolean islast = false;
    /**
     * Page number sent as a string. Any value below 2 is handled as the first page, so both the 0
     * held before onCreate and the 1 set there count as first.
     */
    private int curPage = 0;

    QCBDetailed detailPage;
    /**
     * Replaced by the first non-empty page, then extended with the results of each later page.
     */
    QCBDetailed allDetails;

    /**
     * Default text, overwritten with the server's message when retCode is not 0.
     */
    String responsemsg = "请求数据为空";

    @Override
    public void handMsg(Message msg) {
        // Only -1 (network failure) and 0 (successful reply, which redraws the balance) act here;
        // any other code the callback posts goes to default.
        switch (msg.what) {
            case -1:
                toast("联网登录出现网络异常错误");
                break;
            case 0:
                initData();
                break;

            default:
                break;
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_account_reimbursement);
        BaseApplication baseApplication = (BaseApplication) this.getApplicationContext();
        baseApplication = (BaseApplication) baseApplication.getApplicationContext();
        user = baseApplication.getUser_2();

        allDetails = new QCBDetailed();

        initView();
        initData();

        // Set after initData and before the request, so the callback takes its first-page branch.
        curPage = 1;

        getFlowerData();
    }

    float balance = 0.0f;
    float balance_packet = 0.0f;

    private void initData() {
        // Float concatenation prints the difference with a decimal point: balance 12.5 and
        // balance_packet 2.5 put "10.0" between the label and the currency text.
        String contentvalue = getString(R.string.value_balance) + (balance - balance_packet) + getString(R.string.yuan);
        int lengthv = contentvalue.length();


        SpannableString SpanContent = new SpannableString(contentvalue);
        // The first five characters get one style and the rest another, so the label string must
        // be at least five characters long or setSpan throws.
        SpanContent.setSpan(new TextAppearanceSpan(this, R.style.style15_2a), 0, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        SpanContent.setSpan(new TextAppearanceSpan(this, R.style.style15_f5), 5, lengthv, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        balance_value.setText(SpanContent, TextView.BufferType.SPANNABLE);

        // A positive difference gets the full red shape, and zero or negative gets the light one.
        // With both fields at their initial 0.0f, the light shape is used.
        if ((balance - balance_packet) > 0) {
            send_all.setBackgroundResource(R.drawable.shape_both_red_red);
        } else {
            send_all.setBackgroundResource(R.drawable.shape_both_red_red_light);
        }

    }

    private void initView() {
        bt_back = (ImageView) findViewById(R.id.back_last);
        top_text = (TextView) findViewById(R.id.center_text);
        right_text = (TextView) findViewById(R.id.back_next_left);
        bt_right = (ImageView) findViewById(R.id.back_next);

        send_all = (Button) findViewById(R.id.bt_send_all);
        balance_value = (TextView) findViewById(R.id.tv_balance_value);
        balance_all = (TextView) findViewById(R.id.tv_balance_all);

        top_text.setText("退款申请");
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
            case R.id.bt_send_all:
                if ((balance - balance_packet) > 0) {
                    toast("申请退款");

                } else {
                    toast("申请退款失败");
                }
                break;
            case R.id.back_last:
                finishActivity();
                break;
            default:
                break;
        }

    }

    public void getFlowerData() {
        user =  new User();
        // Takes the user again from BaseApplication; when it is null the request goes out with an
        // empty user id.
        user = BaseApplication.getUser_2();
        String userid = "";
        if (user != null) {
            userid = user.getId();
        }
        showProgressDialog("正在请求数据..", true);
        String deviceId = AppUtil.getdeviceid(this) + "";

        PersonalNet.api_xhList(this, userid, curPage + "", new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.sysout("联网登录出现网络异常错误！");
                // Posted with a one-second delay so that handMsg shows the toast on the main
                // thread.
                handler.sendEmptyMessageDelayed(-1, 1000);

                closeProgressDialog();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                closeProgressDialog();

                // The body can be read only once, so the string is kept in data and reused for the
                // code, the message and the parse.
                String data = response.body().string();
                LogUtils.sysout("登录返回结果:" + data);
                int retCode = JsonParserFirst.getRetCode(data);
                if (retCode == 0) {
                    handler.sendEmptyMessageDelayed(0, 1000);
                    detailPage = QCBDetailed.objectFromData(data, "data");


                    // detailPage is a QCBDetailed, so equals("") is false unless that class
                    // overrides equals; the check that matters is the null test.
                    if (detailPage != null && !detailPage.equals("")) {
                        if (detailPage.isLast()) {
                            islast = true;
                        }
                        // First page: a total of 0 posts 1; otherwise the callback posts 2 and
                        // allDetails becomes this page.
                        if (curPage < 2) {       //第一页获取
                            if (detailPage.getTotal() == 0) {
                                handler.sendEmptyMessageDelayed(1, 100);
                            } else {
                                handler.sendEmptyMessageDelayed(2, 100);
                                allDetails = detailPage;
                            }
                        } else {   //追加后续页的数据
                            try {
                                // Later pages adopt the page number the server returns and append
                                // their results. An exception such as a null results list is
                                // printed, and code 3 is still posted.
                                curPage = detailPage.getCurPage();
                                allDetails.getResults().addAll(detailPage.getResults());
                            } catch (Exception e) {

                                e.printStackTrace();
                            }

                            handler.sendEmptyMessageDelayed(3, 100);
                        }

                    } else {
                        // A missing payload posts 1 only on the first page.
                        if (curPage < 2) {
                            handler.sendEmptyMessageDelayed(1, 100);

                        }
                    }
                } else {   //错误结果

                    responsemsg = JsonParserFirst.getRetMsg(data);
                    handler.sendEmptyMessageDelayed(1, 100);

                }
            }
        });
    }

}
