package com.talrivik.tosingpk.module.ui.listening;

import android.media.MediaPlayer;

/**
 * The one MediaPlayer shared by the listening screens; a screen that starts its own playback
 * stops this one first.
 */
public class PlayerManager {

    private static MediaPlayer player;

    public static MediaPlayer getPlayer() {
        if (player == null) {
            player = new MediaPlayer();
        }
        return player;
    }
}
