/*
 * Forwards each download broadcast to the ISetProgress given through setiSetProgress, choosing the
 * callback by the intent action. Until one is set, broadcasts are dropped, as are broadcasts
 * without an action.
 */
package com.talrivik.tosingpk.module.ui.music_download.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.talrivik.tosingpk.module.interfaces.ISetProgress;

/**
 * Hands the song download broadcasts of DownloadAllService (ACTION_DOWNLOADING, ACTION_FINISH,
 * ACTION_EXCEPTION, with the extras position, percent, songId and musicType) to an ISetProgress.
 */
public class MusicReceiver extends BroadcastReceiver {

    private ISetProgress iSetProgress;

    public void setiSetProgress(ISetProgress iSetProgress) {
        this.iSetProgress = iSetProgress;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Checked before the extras are read, so a receiver registered before setiSetProgress
        // ignores broadcasts instead of calling through a null reference.
        if (iSetProgress == null || intent.getAction() == null) {
            return;
        }
        // A missing position arrives as -1 and is passed on unchanged; songId and musicType may be
        // null.
        int position = intent.getIntExtra("position", -1);
        String songId = intent.getStringExtra("songId");
        String musicType = intent.getStringExtra("musicType");
        // Any action other than these three makes no call.
        switch (intent.getAction()) {
            case "ACTION_DOWNLOADING":
                iSetProgress.setDownloadProgress(position, intent.getIntExtra("percent", 0), songId, musicType);
                break;
            case "ACTION_FINISH":
                iSetProgress.setFinishImg(position, songId, musicType);
                break;
            case "ACTION_EXCEPTION":
                iSetProgress.setOnException(position, songId, musicType);
                break;
        }
    }
}
