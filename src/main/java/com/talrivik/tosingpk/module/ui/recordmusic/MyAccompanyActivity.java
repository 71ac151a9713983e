package com.talrivik.tosingpk.module.ui.recordmusic;

import android.os.Bundle;

import com.talrivik.tosingpk.R;

/**
 * Stand-in for the accompaniment recording screen: this machine has no camera or recorder, so it is
 * the recording stand-in (OpenCameraActivity) under its own title. Its button keeps a take of a
 * downloaded song handed in "currentPeriod"; the home drawer hands none, which gets the message for
 * a song not downloaded.
 */
public class MyAccompanyActivity extends OpenCameraActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleBar(getText(R.string.accompany_title));
    }
}
