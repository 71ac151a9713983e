/*
 * Stand-in for the Umeng share SDK's WeChat part (not served by any registry): the WeChat
 * callback screen. It reads WeChat's reply through the real WeChat SDK, hands a share's or a
 * sign-in's result to the listener waiting in the share stand-in, and closes.
 */
package com.umeng.weixin.callback;

import android.app.Activity;
import android.os.Bundle;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;

public class WXCallbackActivity extends Activity implements IWXAPIEventHandler {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WXAPIFactory.createWXAPI(this, null).handleIntent(getIntent(), this);
        finish();
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        int result = resp.errCode == BaseResp.ErrCode.ERR_OK ? 0 : resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL ? 1 : 2;
        if (resp.getType() == ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX) {
            ShareAction.reply(result, resp.errStr);
        } else if (resp.getType() == ConstantsAPI.COMMAND_SENDAUTH) {
            UMShareAPI.reply(result, resp.errStr);
        }
    }
}
