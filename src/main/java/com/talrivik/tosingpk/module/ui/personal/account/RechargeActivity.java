package com.talrivik.tosingpk.module.ui.personal.account;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.talrivik.tosingpk.R;
import com.talrivik.tosingpk.module.base.BaseApplication;
import com.talrivik.tosingpk.module.engine.JsonParserFirst;
import com.talrivik.tosingpk.module.entry.OrderInfoWX;
import com.talrivik.tosingpk.module.ui.base.BaseActivity;
import com.talrivik.tosingpk.module.ui.personal.net.PersonalNet;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * Recharges the purse: one button per amount. A tap orders through the server, keeps the order
 * number in BaseApplication.orderId for WXPayEntryActivity's check, and hands the prepay id to
 * WeChat. The other recharge screens extend this one with their own amounts and order call.
 */
public class RechargeActivity extends BaseActivity {

    /** The app id WXPayEntryActivity answers to. */
    static final String WX_APP_ID = "YOUR_WX_APP_ID";

    private OrderInfoWX orderInfo;
    String responsemsg = null;

    @Override
    public void handMsg(Message msg) {
        switch (msg.what) {
            case -1:
                toast(getString(R.string.get_no_data));
                break;
            case 0:
                pay(orderInfo);
                break;
            case 1:
                toast(responsemsg);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge);
        titleBar(getText(titleRes()));
        LinearLayout items = (LinearLayout) findViewById(R.id.recharge_items);
        for (final int count : counts()) {
            Button button = new Button(this);
            button.setText(itemText(count));
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showProgressDialog(getString(R.string.loading), true);
                    order(count, price(count), orderCallback);
                }
            });
            items.addView(button);
        }
    }

    protected int titleRes() {
        return R.string.recharge_title;
    }

    /** The amounts offered, in the screen's unit (here yuan). */
    protected int[] counts() {
        return new int[]{10, 50, 100};
    }

    /** The price in yuan of an amount. */
    protected int price(int count) {
        return count;
    }

    protected String itemText(int count) {
        return getString(R.string.recharge_item_yuan, count);
    }

    /** Sends the order request; the reply's "data" is an OrderInfoWX. */
    protected void order(int count, int price, Callback callback) {
        PersonalNet.api_buyQcbWX(this, BaseApplication.getUserId_2(), count + "", price + "", BaseApplication.tagid, callback);
    }

    private final Callback orderCallback = new Callback() {
        @Override
        public void onFailure(Call call, IOException e) {
            closeProgressDialog();
            handler.sendEmptyMessage(-1);
        }

        @Override
        public void onResponse(Call call, Response response) throws IOException {
            closeProgressDialog();
            String data = response.body().string();
            if (JsonParserFirst.getRetCode(data) == 0) {
                orderInfo = OrderInfoWX.objectFromData(data, "data");
                handler.sendEmptyMessage(orderInfo == null ? -1 : 0);
            } else {
                responsemsg = JsonParserFirst.getRetMsg(data);
                handler.sendEmptyMessage(1);
            }
        }
    };

    /**
     * Hands the order to WeChat; its answer comes to WXPayEntryActivity. Without WeChat on the
     * device sendReq fails and the order stays unpaid.
     */
    private void pay(OrderInfoWX info) {
        BaseApplication.orderId = info.getOrderId();
        PayReq req = new PayReq();
        req.appId = WX_APP_ID;
        req.prepayId = info.getPrepayid();
        req.packageValue = "Sign=WXPay";
        if (!WXAPIFactory.createWXAPI(this, WX_APP_ID).sendReq(req)) {
            toast(getString(R.string.recharge_unpaid));
        }
    }
}
