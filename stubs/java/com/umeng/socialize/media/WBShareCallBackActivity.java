/*
 * Stand-in for the Umeng share SDK (not served by any registry): the Weibo share callback screen.
 * It hands the result in the Weibo app's reply (its "_weibo_resp_errcode" extra: 0 done,
 * 1 cancelled, 2 failed) to the share listener waiting in the share stand-in, and closes.
 */
package com.umeng.socialize.media;

import android.app.Activity;
import android.os.Bundle;

import com.umeng.socialize.ShareAction;

public class WBShareCallBackActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int result = getIntent().getIntExtra("_weibo_resp_errcode", -1);
        if (result != -1) {
            ShareAction.reply(result, getIntent().getStringExtra("_weibo_resp_errstr"));
        }
        finish();
    }
}
