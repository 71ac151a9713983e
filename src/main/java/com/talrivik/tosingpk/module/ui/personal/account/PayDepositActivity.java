package com.talrivik.tosingpk.module.ui.personal.account;

import com.talrivik.tosingpk.R;

/**
 * Pays the purse deposit (20 yuan, the purse's overdraft limit) before the purse opens; ordered
 * like RechargeActivity.
 */
public class PayDepositActivity extends RechargeActivity {

    @Override
    protected int titleRes() {
        return R.string.pay_deposit_title;
    }

    @Override
    protected int[] counts() {
        return new int[]{20};
    }

    @Override
    protected String itemText(int count) {
        return getString(R.string.recharge_item_deposit, count);
    }
}
