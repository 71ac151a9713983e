package com.talrivik.tosingpk.module.music_download;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.talrivik.tosingpk.AppRun;
import com.talrivik.tosingpk.common.utils.MyFileUtil;
import com.talrivik.tosingpk.module.base.BaseApplication;
import com.talrivik.tosingpk.module.entry.GIF;
import com.talrivik.tosingpk.module.music_download.downloadservice.DownlaodGifService;
import com.talrivik.tosingpk.standin.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** An animated image downloaded into the app's folder, its states broadcast. */
@RunWith(RobolectricTestRunner.class)
public class DownlaodGifServiceTest {

    private final StandInServer server = AppRun.server();
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<String> states = new ArrayList<>();
    /**
     * The wifi state before the test, put back afterwards since BaseApplication.wifiState is
     * static and outlives the test.
     */
    private final int wifi = BaseApplication.wifiState;

    @Before
    public void setUp() {
        MyFileUtil.getDir("gifbitmap");
        IntentFilter filter = new IntentFilter("GIF_DOWNLOADING");
        filter.addAction("GIF_FINISH");
        filter.addAction("GIF_EXCEPTION");
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // A missing "percent" extra is recorded as -1, so "GIF_FINISH 100" only matches a
                // finish that reported 100.
                states.add(intent.getAction() + " " + intent.getIntExtra("percent", -1));
            }
        }, filter);
    }

    @After
    public void online() {
        // Puts the server back online and restores the wifi state, so a test that changed either
        // does not leak into the next.
        server.offline = false;
        BaseApplication.wifiState = wifi;
        AppRun.settle();
    }

    private Intent start(String id) {
        Intent intent = new Intent(app, DownlaodGifService.class);
        intent.setAction("GIF_START");
        // The id names the saved file; the image itself is the server's cover.png.
        intent.putExtra("gif", new GIF(id, server.baseUrl() + "files/img/cover.png", null, null, null, null, null, null));
        return intent;
    }

    @Test
    public void downloadsTheImageAndBroadcastsItsStates() throws Exception {
        Robolectric.buildService(DownlaodGifService.class, start("g1")).create().startCommand(0, 1);
        assertTrue(AppRun.waitFor(() -> states.contains("GIF_FINISH 100"), 5000));
        // The first state broadcast is the start of the download, at 0 percent.
        assertEquals("GIF_DOWNLOADING 0", states.get(0));
        assertArrayEquals(server.files.get("files/img/cover.png"),
                Files.readAllBytes(new File(MyFileUtil.GIF_BITMAP, "" + "g1".hashCode()).toPath()));
    }

    @Test
    public void aSecondImageHandedInWhileTheFirstDownloadsLandsToo() throws Exception {
        BaseApplication.wifiState = 4;
        // The second intent arrives while the first may still be downloading; both files must
        // appear and two finishes be reported.
        Robolectric.buildService(DownlaodGifService.class, start("g3")).create().startCommand(0, 1)
                .withIntent(start("g4")).startCommand(0, 2);
        File second = new File(MyFileUtil.GIF_BITMAP, "" + "g4".hashCode());
        assertTrue(AppRun.waitFor(() -> second.exists() && Collections.frequency(states, "GIF_FINISH 100") == 2, 5000));
        assertArrayEquals(server.files.get("files/img/cover.png"), Files.readAllBytes(second.toPath()));
        assertTrue(new File(MyFileUtil.GIF_BITMAP, "" + "g3".hashCode()).exists());
    }

    @Test
    public void anImageQueuedOnMobileDataLeavesTheServiceFreeForTheNext() {
        BaseApplication.wifiState = 0;
        // Files left by an earlier run are deleted, so the existence check below only passes on a
        // file written by this test.
        for (String id : new String[]{"g5", "g6", "g7"}) {
            new File(MyFileUtil.GIF_BITMAP, "" + id.hashCode()).delete();
        }
        ServiceController<DownlaodGifService> service = Robolectric.buildService(DownlaodGifService.class, start("g5"))
                .create().startCommand(0, 1).withIntent(start("g6")).startCommand(0, 2);
        assertTrue(AppRun.waitFor(() -> states.contains("GIF_FINISH 100"), 5000));
        // Once one finish has been seen, a third intent is handed in, and a second finish must
        // follow with g7's file on disk.
        service.withIntent(start("g7")).startCommand(0, 3);
        assertTrue(AppRun.waitFor(() -> Collections.frequency(states, "GIF_FINISH 100") == 2, 5000));
        assertTrue(new File(MyFileUtil.GIF_BITMAP, "" + "g7".hashCode()).exists());
    }

    @Test
    public void unreachableServerBroadcastsTheFailure() {
        // With the server offline the outcome is an exception broadcast at 0 percent, and no
        // finish.
        server.offline = true;
        Robolectric.buildService(DownlaodGifService.class, start("g2")).create().startCommand(0, 1);
        assertTrue(AppRun.waitFor(() -> states.contains("GIF_EXCEPTION 0"), 5000));
        assertFalse(states.contains("GIF_FINISH 100"));
    }
}
