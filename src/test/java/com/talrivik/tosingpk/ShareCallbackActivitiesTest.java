package com.talrivik.tosingpk;

import android.app.Activity;

import com.talrivik.tosingpk.wxapi.WXEntryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertFalse;

/** The share callback screens that the Weibo and WeChat apps open: each opens as its base class does. */
@RunWith(RobolectricTestRunner.class)
public class ShareCallbackActivitiesTest {

    @Test
    public void weiboShareCallbackOpens() {
        Activity a = Robolectric.buildActivity(WBShareActivity.class).setup().get();
        assertFalse(a.isFinishing());
    }

    @Test
    public void wechatCallbackOpens() {
        Activity a = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
        assertFalse(a.isFinishing());
    }
}
