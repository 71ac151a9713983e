/*
 * Keeps RechargeActivity's order request and payment, changing only the title, the month counts
 * and their price.
 */
package com.talrivik.tosingpk.module.ui.personal.account;

import com.talrivik.tosingpk.R;

/**
 * Recharges the purse by months, at 10 yuan a month; ordered like RechargeActivity.
 */
public class RechargeMonthsActivity extends RechargeActivity {

    @Override
    protected int titleRes() {
        return R.string.recharge_months_title;
    }

    @Override
    protected int[] counts() {
        return new int[]{1, 3, 6, 12};
    }

    @Override
    protected int price(int count) {
        // Both the button text and the order go through price, so the 6-month button shows and
        // orders 60 yuan.
        return count * 10;
    }

    @Override
    protected String itemText(int count) {
        return getString(R.string.recharge_item_months, count, price(count));
    }
}
