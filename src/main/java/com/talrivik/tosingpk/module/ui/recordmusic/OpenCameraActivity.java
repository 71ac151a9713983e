/*
 * Shows the song named by the "currentPeriod" extra and, on the keep button, turns that song's
 * downloaded accompaniment into a new compose.db row that MuxerDecodeService then processes.
 * keepTake runs in a fixed order: it resolves the accompaniment file, inserts the row, fills its
 * "bzUrl" column and only then starts the service with the row's id, because the service receives
 * just that id and must find the row already stored.
 */
package com.talrivik.tosingpk.module.ui.recordmusic;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.talrivik.tosingpk.R;
import com.talrivik.tosingpk.module.db.ComposeManager;
import com.talrivik.tosingpk.module.db.DownloadManager;
import com.talrivik.tosingpk.module.db.LocalCompose;
import com.talrivik.tosingpk.module.entry.CurrentPeriodBean;
import com.talrivik.tosingpk.module.ui.base.BaseActivity;
import com.talrivik.tosingpk.module.ui.saveutils.service.MuxerDecodeService;

import java.io.File;

/**
 * Stand-in for the recording screen: this machine has no camera or recorder, so it shows the song
 * handed in the "currentPeriod" extra, and its button keeps the song's downloaded accompaniment as
 * the take (in place of the voice): a row of compose.db, handed to MuxerDecodeService.
 */
public class OpenCameraActivity extends BaseActivity {

    /**
     * Null when the extra is missing; the title then stays as the layout sets it, and keepTake
     * treats a null song like a missing accompaniment.
     */
    private CurrentPeriodBean song;

    @Override
    public void handMsg(Message msg) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_record_standin);
        titleBar(getText(R.string.open_camera_title));
        song = (CurrentPeriodBean) getIntent().getSerializableExtra("currentPeriod");
        if (song != null) {
            String text = song.getSongName();
            // A null singer is skipped so the title never reads "Song - null".
            if (song.getSingerName() != null) {
                text += " - " + song.getSingerName();
            }
            ((TextView) findViewById(R.id.standin_song)).setText(text);
        }
        findViewById(R.id.standin_keep).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                keepTake();
            }
        });
    }

    private void keepTake() {
        // With no song the path is null, so the check below toasts and returns before any row is
        // written.
        String accompaniment = song == null ? null : DownloadManager.getDownloadManager(this)
                .selectSong(song.getActivityId(), song.getId(), song.getType()).getAccPath();
        // A missing or undownloaded file stops the take here, leaving compose.db untouched.
        if (accompaniment == null || !new File(accompaniment).exists()) {
            toast(getString(R.string.delect_error_downing));
            return;
        }
        // The row key is the current time in milliseconds as a decimal string.
        String composeId = String.valueOf(System.currentTimeMillis());
        ComposeManager manager = ComposeManager.getComposeManager(this);
        // The type decides the first "0"/"1" flag: "video" gives "1", and any other value, null
        // included, gives "0".
        manager.insertCompose(new LocalCompose(composeId, song.getSongName(), null, null,
                "video".equals(song.getType()) ? "1" : "0", song.getId(), "0", null, "0", null, accompaniment,
                song.getActivityId()));
        // This update finds the row by composeId, so it has to run after the insert above.
        manager.updateCompose(composeId, "bzUrl", accompaniment);
        Intent intent = new Intent(this, MuxerDecodeService.class);
        intent.setAction("DIYCOMPOSE_START");
        intent.putExtra("LocalCompose", composeId);
        startService(intent);
    }
}
