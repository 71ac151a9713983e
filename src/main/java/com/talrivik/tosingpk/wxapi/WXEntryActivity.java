/*
 * Takes all of its behaviour from the Umeng WXCallbackActivity it extends.
 */
package com.talrivik.tosingpk.wxapi;

import com.umeng.weixin.callback.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {
}
