/*
 * Plays songs as a service on the player shared through PlayerManager. A receiver turns play,
 * pause/resume and stop broadcasts into player calls, and the player's listeners broadcast back
 * when a song starts, ends or fails. The prepared and completion flags connect the two sides,
 * telling the receiver and the bound interface when the player may be queried. A song that arrives
 * without an address is first looked up over the network, then started on the main thread like any
 * other.
 */
package com.talrivik.tosingpk.module.ui.recordmusic;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.talrivik.tosing.aidl.ServicePlayer;
import com.talrivik.tosingpk.module.engine.JsonParserFirst;
import com.talrivik.tosingpk.module.entry.CurrentPeriodBean;
import com.talrivik.tosingpk.module.entry.SongBean;
import com.talrivik.tosingpk.module.music_download.net.SongUrl;
import com.talrivik.tosingpk.module.ui.listening.PlayerManager;

import org.json.JSONObject;

import java.io.IOException;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * Plays the songs CurrenPeriodActivity asks for by broadcast, on PlayerManager's player:
 * FIRST_PLAY / FIRST_PLAY_VIDEO with a "ycUrl" start a song; without one, FIRST_PLAY starts the song
 * at "position" of the "songList", whose address it asks the server for. ACTION_ISPLAY ("isplay")
 * pauses or resumes, ACTION_STOP stops. It reports back by broadcast (ACTION_SUCCESS, ACTION_MAXTIME,
 * ACTION_COMPLETE, ACTION_ERROR) and answers the bound ServicePlayer with the current time and
 * whether the song has completed.
 */
public class MyService extends Service {

    private MediaPlayer player;
    /**
     * True only from onPrepared until the next reset or error, and it guards each player call that
     * would throw on an unprepared MediaPlayer.
     */
    private boolean prepared;
    /**
     * Set by the completion listener and cleared when play starts a new song, so isCompletion
     * speaks only for the current song.
     */
    private boolean completion;

    private final ServicePlayer.Stub binder = new ServicePlayer.Stub() {
        @Override
        public int getCurrentTime() {
            // Returns 0 before preparation instead of querying a player that may be idle or reset.
            return prepared ? player.getCurrentPosition() : 0;
        }

        @Override
        public boolean isCompletion() {
            return completion;
        }
    };

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("FIRST_PLAY".equals(action) || "FIRST_PLAY_VIDEO".equals(action)) {
                String url = intent.getStringExtra("ycUrl");
                if (url != null) {
                    play(url);
                } else if (intent.getSerializableExtra("songList") != null) {
                    List<?> songs = (List<?>) intent.getSerializableExtra("songList");
                    int position = intent.getIntExtra("position", 0);
                    // An out-of-range position is dropped silently, with no broadcast sent.
                    if (position >= 0 && position < songs.size()) {
                        playSong((CurrentPeriodBean) songs.get(position));
                    }
                }
            } else if ("ACTION_ISPLAY".equals(action)) {
                // Play and pause requests that arrive before preparation are dropped, not queued.
                if (prepared) {
                    // A missing "isplay" extra counts as false, which means pause.
                    if (intent.getBooleanExtra("isplay", false)) {
                        player.start();
                    } else if (player.isPlaying()) {
                        player.pause();
                    }
                }
            } else if ("ACTION_STOP".equals(action)) {
                // Cleared before the reset, so the binder stops reading the position at once.
                prepared = false;
                player.reset();
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        // Because the player is shared, the listeners set below replace whatever listeners it had
        // before.
        player = PlayerManager.getPlayer();
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                prepared = true;
                mp.start();
                sendBroadcast(new Intent("ACTION_SUCCESS"));
                // The duration is in milliseconds, as MediaPlayer reports it.
                sendBroadcast(new Intent("ACTION_MAXTIME").putExtra("maxtime", mp.getDuration()));
            }
        });
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                completion = true;
                sendBroadcast(new Intent("ACTION_COMPLETE"));
            }
        });
        player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                prepared = false;
                sendBroadcast(new Intent("ACTION_ERROR").putExtra("tag", 0));
                // Returning true marks the error handled, so MediaPlayer does not also call the
                // completion listener and ACTION_COMPLETE keeps meaning a real end.
                return true;
            }
        });
        IntentFilter filter = new IntentFilter();
        filter.addAction("FIRST_PLAY");
        filter.addAction("FIRST_PLAY_VIDEO");
        filter.addAction("ACTION_ISPLAY");
        filter.addAction("ACTION_STOP");
        // Registered here and unregistered in onDestroy, so the commands reach the service only
        // while it exists.
        registerReceiver(receiver, filter);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(receiver);
        prepared = false;
        player.reset();
        super.onDestroy();
    }

    private void playSong(CurrentPeriodBean song) {
        // OkHttp calls back on a worker thread, so the found address is posted to the main thread,
        // where the receiver also touches the player.
        final Handler main = new Handler(Looper.getMainLooper());
        SongUrl.api_SongUrl_Mp3(song.getId(), "0", "n", "1", song.getType(), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Tag 1 marks a failed request. Tag 0 elsewhere marks a bad reply or a player
                // failure.
                sendBroadcast(new Intent("ACTION_ERROR").putExtra("tag", 1));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String data = response.body().string();
                SongBean bean = null;
                if (JsonParserFirst.getRetCode(data) == 0) {
                    try {
                        bean = SongBean.objectFromData(new JSONObject(data).getJSONObject("data").toString());
                    } catch (Exception e) {
                        bean = null;
                    }
                }
                // A non-zero ret code, a failed parse and a missing address all end in the same
                // tag 0 error.
                if (bean == null || bean.getYcUrl() == null) {
                    sendBroadcast(new Intent("ACTION_ERROR").putExtra("tag", 0));
                    return;
                }
                final String url = bean.getYcUrl();
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        play(url);
                    }
                });
            }
        });
    }

    private void play(String url) {
        prepared = false;
        completion = false;
        // Reset first, so the player can take a new data source whatever state it is in.
        player.reset();
        try {
            player.setDataSource(url);
            // prepareAsync returns at once, and playback begins in onPrepared.
            player.prepareAsync();
        } catch (IOException | IllegalStateException e) {
            sendBroadcast(new Intent("ACTION_ERROR").putExtra("tag", 0));
        }
    }
}
