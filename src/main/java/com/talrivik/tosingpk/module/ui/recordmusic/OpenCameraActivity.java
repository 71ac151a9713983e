package com.talrivik.tosingpk.module.ui.recordmusic;

import android.os.Bundle;
import android.os.Message;
import android.widget.TextView;

import com.talrivik.tosingpk.R;
import com.talrivik.tosingpk.module.entry.CurrentPeriodBean;
import com.talrivik.tosingpk.module.ui.base.BaseActivity;

/**
 * Stand-in for the recording screen: this machine has no camera or recorder, so it only shows the
 * song handed in the "currentPeriod" extra.
 */
public class OpenCameraActivity extends BaseActivity {

    @Override
    public void handMsg(Message msg) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_record_standin);
        titleBar(getText(R.string.open_camera_title));
        CurrentPeriodBean song = (CurrentPeriodBean) getIntent().getSerializableExtra("currentPeriod");
        if (song != null) {
            String text = song.getSongName();
            if (song.getSingerName() != null) {
                text += " - " + song.getSingerName();
            }
            ((TextView) findViewById(R.id.standin_song)).setText(text);
        }
    }
}
