/*
 * Adds nothing to WBShareCallBackActivity; it only provides that class under this package.
 */
package com.talrivik.tosingpk;

import com.umeng.socialize.media.WBShareCallBackActivity;

public class WBShareActivity extends WBShareCallBackActivity {
}
