/*
 * Shows the list of VIP rights and a deposit-refund button. onCreate reads the user, sets up the
 * ListView with a VipRightsAdapter, then requests page 1 through PersonalNet. The OkHttp callback
 * parses the reply into vipRights off the main thread and posts message codes. handMsg then hides
 * the empty-state view and passes the list to the adapter on the main thread. The refund button
 * picks one of four dialogs from isaccount, and only the confirming button of the first dialog
 * opens RefundSuccActivity.
 */
package com.talrivik.tosingpk.module.ui.personal.account;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.talrivik.tosingpk.R;
import com.talrivik.tosingpk.common.utils.AppUtil;
import com.talrivik.tosingpk.common.utils.LogUtils;
import com.talrivik.tosingpk.common.utils.dialog.AlertDialog;
import com.talrivik.tosingpk.module.base.BaseApplication;
import com.talrivik.tosingpk.module.engine.JsonParserFirst;
import com.talrivik.tosingpk.module.entry.User;
import com.talrivik.tosingpk.module.entry.VipRight;
import com.talrivik.tosingpk.module.ui.base.BaseActivity;
import com.talrivik.tosingpk.module.ui.personal.adapter.VipRightsAdapter;
import com.talrivik.tosingpk.module.ui.personal.net.PersonalNet;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * 会员权益
 */

public class VipEquityActivity extends BaseActivity implements View.OnClickListener {
    private ImageView bt_back;
    private TextView top_text;
    private TextView right_text;
    private ImageView bt_right;

    private Button send_all;

    User user = null;
    boolean islast = false;
    private int curPage = 0;

    /**
     * Latest list parsed from the server; handMsg cases 2 and 3 read it.
     */
    List<VipRight> vipRights;

    List<VipRight> allVipRights;
    private LinearLayout no_data_show;
    private ListView host_list;
    private VipRightsAdapter madapter;


    /**
     * Default text, replaced by the server's message when retCode is not 0.
     */
    String responsemsg = "请求数据为空";

    @Override
    public void handMsg(Message msg) {
        // Cases 2 and 3 run on the main thread after the network callback has stored the list in
        // vipRights, so they read whatever list was set last.
        switch (msg.what) {
            case -1:
                toast("联网登录出现网络异常错误");
                break;
            // Arrives one second after a successful reply and runs initData, which has an empty
            // body here.
            case 0:
                initData();
                break;
            case 2:
                no_data_show.setVisibility(View.GONE);
                // setDataList replaces the adapter's rows, while case 3 below appends them through
                // addDataList.
                madapter.setDataList(vipRights);

                break;
            case 3:
                no_data_show.setVisibility(View.GONE);
                madapter.addDataList(vipRights);

                break;
            default:
                break;
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_account_vipequity);
        BaseApplication baseApplication = (BaseApplication) this.getApplicationContext();
        baseApplication = (BaseApplication) baseApplication.getApplicationContext();
        user = baseApplication.getUser_2();

        // Starts as an empty list so allVipRights is never null before the first response; the
        // callback later replaces it with the list from the server.
        allVipRights = new ArrayList<>();
        initView();
        initData();

        // Set before the request so that a null reply is handled as a first page.
        curPage = 1;

        getVipRightsData();
    }

    float balance = 0.0f;
    float balance_packet = 0.0f;

    private void initData() {
    }

    private void initView() {
        bt_back = (ImageView) findViewById(R.id.back_last);
        top_text = (TextView) findViewById(R.id.center_text);
        right_text = (TextView) findViewById(R.id.back_next_left);
        bt_right = (ImageView) findViewById(R.id.back_next);

        no_data_show = (LinearLayout) findViewById(R.id.ll_no_data_show);
        host_list = (ListView) findViewById(R.id.lv_host_list);

        send_all = (Button) findViewById(R.id.bt_send_all);

        /**适配器**/
        madapter = new VipRightsAdapter(this);
        host_list.setAdapter(madapter);

        top_text.setText(getString(R.string.vip_equity));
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
                // isaccount selects the dialog. 0 asks for refund confirmation, 1 and 3 show the
                // same unpaid-balance message, and 2 shows the open-rental message. Any other
                // value shows nothing.
                switch (isaccount) {
                    case 0:
                        /*创建退款显示*/
                        new AlertDialog(this).builder().setTitle(getString(R.string.refunds_end))
                                .setMsg(getString(R.string.equity_refunds_title)).setPositiveButton(getString(R.string.refunds_no), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                            }
                        }).setNegativeButton(getString(R.string.refunds_sure), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                Intent intent = new Intent(VipEquityActivity.this, RefundSuccActivity.class);
                                startActivity(intent);
                            }
                        }).show();
                        break;

                    case 1:
                        /*创建显示*/
                        AlertDialog alertDialog1 = new AlertDialog(this).builder();
                        alertDialog1.setMsg("您目前尚有 6.5 元欠费没有补交， 只有结清欠费才能退回押金。");
                        // The listener body is empty, so pressing this button does nothing beyond
                        // what AlertDialog itself does.
                        alertDialog1.setPositiveButton("去完成", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                            }
                        });
                        alertDialog1.show();
                        break;

                    case 2:
                        /*创建显示*/
                        AlertDialog alertDialog2 = new AlertDialog(this).builder();
                        alertDialog2.setMsg("您目前尚有一笔租借订单没有完成交易， 暂时无法退回押金。");
                        alertDialog2.setPositiveButton("去完成", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                            }
                        });
                        alertDialog2.show();
                        break;

                    case 3:
                        /*创建显示*/
                        AlertDialog alertDialog3 = new AlertDialog(this).builder();
                        alertDialog3.setMsg("您目前尚有 6.5 元欠费没有补交， 只有结清欠费才能退回押金。");
                        alertDialog3.setPositiveButton("去完成", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                            }
                        });
                        alertDialog3.show();
                        break;
                }

                break;
            case R.id.back_last:
                finishActivity();
                break;
            default:
                break;
        }

    }

    int isdeposit = 1;
    /**
     * Starts at 0, so the button shows the refund-confirmation dialog unless isaccount is changed.
     */
    int isaccount = 0;

    public void getVipRightsData() {
        user =  new User();
        // The user is read again here, but the request below takes its id from
        // BaseApplication.getUserId_2 rather than from user.
        user = BaseApplication.getUser_2();
        String userid = "";
        if (user != null) {
            userid = user.getId();
        }
        showProgressDialog("正在请求数据..", true);
        String deviceId = AppUtil.getdeviceid(this) + "";

        // Sends the user id, the open id, the device id and the page number as a string.
        PersonalNet.api_getVipRights(this,BaseApplication.getUserId_2(),
                BaseApplication.getOpenId(),deviceId, curPage + "", new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        LogUtils.sysout("联网登录出现网络异常错误！");
                        // Delayed one second so that handMsg shows the error toast on the main
                        // thread.
                        handler.sendEmptyMessageDelayed(-1, 1000);

                        closeProgressDialog();
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        closeProgressDialog();

                        // Read once into data, because the body can be consumed only once, and
                        // reused for the code, the message and the parse.
                        String data = response.body().string();
                        LogUtils.sysout("查看会员权益返回结果:" + data);
                        int retCode = JsonParserFirst.getRetCode(data);
                        if (retCode == 0) {
                            handler.sendEmptyMessageDelayed(0, 1000);
                            vipRights = VipRight.arrayVipRightFromData(data, "data");


                            // vipRights is a List, so equals("") is always false; only the null
                            // test and the size test below decide between empty and data.
                            if (vipRights != null && !vipRights.equals("")) {
                                // An empty list posts 1, which handMsg leaves to its default
                                // branch, so the empty-state view keeps the visibility the layout
                                // gave it.
                                if (vipRights.size() == 0) {
                                    handler.sendEmptyMessageDelayed(1, 100);
                                } else {
                                    // Posted before allVipRights is reassigned, but handler case
                                    // 2 reads vipRights, which is already set by then.
                                    handler.sendEmptyMessageDelayed(2, 100);
                                    allVipRights = vipRights;
                                }

                            } else {
                                // A null list posts 1 only while on the first page.
                                if (curPage < 2) {
                                    handler.sendEmptyMessageDelayed(1, 100);

                                }
                            }
                        } else {   //错误结果

                            // On an error code, the server's message is kept in responsemsg and 1
                            // is posted.
                            responsemsg = JsonParserFirst.getRetMsg(data);
                            handler.sendEmptyMessageDelayed(1, 100);

                        }
                    }
                });
    }

}
