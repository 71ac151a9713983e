/*
 * Reuses RechargeActivity's button list and payment flow, changing only the title, the flower
 * counts offered and the order request.
 */
package com.talrivik.tosingpk.module.ui.personal.account;

import com.talrivik.tosingpk.R;
import com.talrivik.tosingpk.common.utils.AppUtil;
import com.talrivik.tosingpk.module.base.BaseApplication;
import com.talrivik.tosingpk.module.ui.personal.net.PersonalNet;

import okhttp3.Callback;

/**
 * Buys flowers, one yuan each, through weixin/orderWxPay; paid like RechargeActivity.
 */
public class RechargeFlowerActivity extends RechargeActivity {

    @Override
    protected int titleRes() {
        return R.string.recharge_flower_title;
    }

    @Override
    protected int[] counts() {
        return new int[]{9, 99, 199, 1999};
    }

    @Override
    protected String itemText(int count) {
        // price is inherited, so it equals count: the 199 button offers 199 flowers for 199 yuan.
        return getString(R.string.recharge_item_flowers, count, price(count));
    }

    @Override
    protected void order(int count, int price, Callback callback) {
        // Unlike the purse order, this request also sends the open id and the device id, and
        // leaves out tagid.
        PersonalNet.api_buyFlowerWX(this, BaseApplication.getUserId_2(), BaseApplication.getOpenId(),
                "" + AppUtil.getdeviceid(this), count + "", price + "", callback);
    }
}
