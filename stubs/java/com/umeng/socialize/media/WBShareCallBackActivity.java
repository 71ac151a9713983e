/*
 * Stand-in for the Umeng share SDK (not served by any registry): the Weibo share callback screen,
 * a plain Activity here (no Weibo app answers).
 */
package com.umeng.socialize.media;

import android.app.Activity;

public class WBShareCallBackActivity extends Activity {
}
