/*
 * Stand-in for the Umeng share SDK's WeChat part (not served by any registry): the WeChat
 * callback screen, a plain Activity here (no WeChat app answers).
 */
package com.umeng.weixin.callback;

import android.app.Activity;

public class WXCallbackActivity extends Activity {
}
