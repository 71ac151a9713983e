/*
 * A BaseActivity subclass whose handMsg callback ignores every message.
 */
package com.talrivik.tosingpk.module.ui.pkmap;

import android.os.Message;

import com.talrivik.tosingpk.module.ui.base.BaseActivity;

public class ZxingScanActivity extends BaseActivity {

	@Override
	public void handMsg(Message msg) {
		
	}
	
}
