package com.talrivik.tosingpk.module.ui.recordmusic;

import android.os.Bundle;
import android.os.Message;

import com.talrivik.tosingpk.R;
import com.talrivik.tosingpk.module.ui.base.BaseActivity;

/**
 * Stand-in for the accompaniment recording screen: this machine has no camera or recorder, so the
 * screen only says so.
 */
public class MyAccompanyActivity extends BaseActivity {

    @Override
    public void handMsg(Message msg) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_record_standin);
        titleBar(getText(R.string.accompany_title));
    }
}
