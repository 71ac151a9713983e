/*
 * Checks the two share callback screens. Each test first starts a share whose listener writes the
 * last event into heard. It then opens the callback activity with a reply built the way the
 * platform app sends it, checks that the activity is finishing and that the listener heard the
 * matching event, and lets pending requests end.
 */
package com.talrivik.tosingpk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.talrivik.tosingpk.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The share callback screens that the Weibo and WeChat apps open: each hands the reply to the waiting share and closes. */
@RunWith(RobolectricTestRunner.class)
public class ShareCallbackActivitiesTest {

    /**
     * Overwritten by each callback, so only the last event counts, e.g. "cancel WEIXIN".
     */
    private String heard;

    /**
     * Must run before the callback activity opens, so that a waiting share exists to receive the
     * reply.
     */
    private void shareTo(SHARE_MEDIA platform) {
        new ShareAction(Robolectric.buildActivity(Activity.class).setup().get()).setPlatform(platform).setCallback(new UMShareListener() {
            public void onStart(SHARE_MEDIA p) {
                heard = "start " + p;
            }

            public void onResult(SHARE_MEDIA p) {
                heard = "result " + p;
            }

            public void onError(SHARE_MEDIA p, Throwable t) {
                heard = "error " + p + " " + t.getMessage();
            }

            public void onCancel(SHARE_MEDIA p) {
                heard = "cancel " + p;
            }
        }).share();
    }

    @Test
    public void weiboFailedReplyReachesTheShareAndCloses() {
        shareTo(SHARE_MEDIA.SINA);
        // The test expects this code to arrive as onError, with errstr as the throwable's message:
        // "error SINA no network".
        Intent reply = new Intent().putExtra("_weibo_resp_errcode", 2).putExtra("_weibo_resp_errstr", "no network");
        Activity a = Robolectric.buildActivity(WBShareActivity.class, reply).setup().get();
        assertTrue(a.isFinishing());
        assertEquals("error SINA no network", heard);
        // Lets requests still running end before the next test builds its application.
        AppRun.settle();
    }

    @Test
    public void wechatCancelReplyReachesTheShareAndCloses() {
        shareTo(SHARE_MEDIA.WEIXIN);
        SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
        // The user-cancel code should reach onCancel, not onError.
        resp.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        Bundle reply = new Bundle();
        resp.toBundle(reply);
        // What WeChat adds to its reply and handleIntent checks: its token, package, SDK version and
        // content, signed with the checksum that the SDK's own helper makes
        String content = "weixin://sendresp";
        reply.putString(ConstantsAPI.Token.WX_TOKEN_KEY, ConstantsAPI.Token.WX_TOKEN_VALUE_MSG);
        reply.putString(ConstantsAPI.APP_PACKAGE, "com.tencent.mm");
        reply.putInt(ConstantsAPI.SDK_VERSION, Build.SDK_INT);
        reply.putString(ConstantsAPI.CONTENT, content);
        // The checksum is made from the same content, SDK version and package put above; changing
        // one of them without the others would make the reply fail its check.
        reply.putByteArray(ConstantsAPI.CHECK_SUM, com.tencent.mm.opensdk.channel.a.a.a(content, Build.SDK_INT, "com.tencent.mm"));
        // The bundle goes in as plain extras, where the entry activity reads it.
        Activity a = Robolectric.buildActivity(WXEntryActivity.class, new Intent().putExtras(reply)).setup().get();
        assertTrue(a.isFinishing());
        assertEquals("cancel WEIXIN", heard);
        AppRun.settle();
    }
}
