package com.talrivik.tosingpk.module.ui.loginauth;

import android.os.Bundle;
import android.os.Message;

import com.talrivik.tosingpk.R;
import com.talrivik.tosingpk.module.ui.base.BaseActivity;

/**
 * The user agreement, opened from the register and password screens; it shows the agreement text.
 */
public class ProtocolActivity extends BaseActivity {

    @Override
    public void handMsg(Message msg) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_protocol);
        titleBar(getText(R.string.user_agreement));
    }
}
