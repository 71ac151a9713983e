/*
 * Stand-in for the BQMM emoji SDK (not served by any registry): the emoji store screen, a plain
 * Activity here.
 */
package com.ixdetec.bqmmsdk.ui.store;

import android.app.Activity;

public class EmojiPackageList extends Activity {
}
