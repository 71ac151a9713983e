package com.talrivik.tosingpk.module.music_download;

import android.app.Application;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.talrivik.tosingpk.AppRun;
import com.talrivik.tosingpk.R;
import com.talrivik.tosingpk.common.utils.MyFileUtil;
import com.talrivik.tosingpk.module.base.BaseApplication;
import com.talrivik.tosingpk.module.db.DownloadManager;
import com.talrivik.tosingpk.module.db.ParameterBean;
import com.talrivik.tosingpk.module.entry.SongDetail;
import com.talrivik.tosingpk.module.interfaces.ISetProgress;
import com.talrivik.tosingpk.module.music_download.downloadservice.DownloadAllService;
import com.talrivik.tosingpk.module.ui.music_download.receiver.MusicReceiver;
import com.talrivik.tosingpk.standin.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A song's four files downloaded by the service, stored, and reported to the screen's receiver. */
@RunWith(RobolectricTestRunner.class)
public class DownloadAllServiceTest {

    private final StandInServer server = AppRun.server();
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<String> reports = new ArrayList<>();

    @Before
    public void setUp() {
        AppRun.signIn("10001");
        // The queue, the downloading flag and the wifi state are static, so each test starts them
        // from a known value.
        DownloadAllService.getBeanList().clear();
        DownloadAllService.isDownloading = false;
        BaseApplication.wifiState = 4;
        // Folders for the four file kinds are requested before the service runs.
        for (String dir : new String[]{"lyric", "krc", "mp3", "accompany"}) {
            MyFileUtil.getDir(dir);
        }
        MusicReceiver receiver = new MusicReceiver();
        receiver.setiSetProgress(new ISetProgress() {
            public void setDownloadProgress(int position, int percent, String songId, String musicType) {
                reports.add("downloading " + songId + " " + percent);
            }

            public void setFinishImg(int position, String songId, String musicType) {
                // Each callback becomes one line, such as "finished 301 audio 2", which the tests
                // match exactly.
                reports.add("finished " + songId + " " + musicType + " " + position);
            }

            public void setOnException(int position, String songId, String musicType) {
                reports.add("failed " + songId);
            }
        });
        IntentFilter filter = new IntentFilter("ACTION_DOWNLOADING");
        filter.addAction("ACTION_FINISH");
        filter.addAction("ACTION_EXCEPTION");
        app.registerReceiver(receiver, filter);
    }

    @After
    public void online() {
        server.offline = false;
        AppRun.settle();
    }

    private static Intent start(String songId, String type) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DownloadAllService.class);
        Bundle bundle = new Bundle();
        // The third ParameterBean value, 2, comes back as the position in the finish report.
        bundle.putSerializable("parameterBean", new ParameterBean(songId, type, 2));
        intent.putExtras(bundle);
        intent.setAction("ACTION_START");
        return intent;
    }

    @Test
    public void downloadsTheSongsFilesStoresThemAndReportsTheEnd() throws Exception {
        ServiceController<DownloadAllService> service = Robolectric.buildService(DownloadAllService.class, start("301", "audio")).create();
        service.startCommand(0, 1);
        service.withIntent(start("301", "video")).startCommand(0, 2);
        // A second song handed in while the first is handled waits in the queue; it is taken out
        // here, so only the audio download is expected to finish.
        assertTrue(DownloadAllService.isWaiting("301", "video"));
        DownloadAllService.removeWaitingDownload("301", "video");

        assertTrue("no end reported: " + reports, AppRun.waitFor(() -> reports.contains("finished 301 audio 2"), 10000));
        // Reports arrive in order, the first being 0 percent for song 301.
        assertEquals("downloading 301 0", reports.get(0));
        DownloadManager dao = DownloadManager.getDownloadManager(app);
        // The song is stored under contest 501 and marked as wholly downloaded.
        assertTrue(dao.isAllDownload("501", "301", "audio"));
        SongDetail song = dao.selectSong("501", "301", "audio");
        // Both the accompaniment path and the original path hold the bytes of the same server
        // file, files/audio/song.wav; the lyrics file is only checked to exist.
        assertArrayEquals(server.files.get("files/audio/song.wav"), Files.readAllBytes(new File(song.getAccPath()).toPath()));
        assertArrayEquals(server.files.get("files/audio/song.wav"), Files.readAllBytes(new File(song.getOriPath()).toPath()));
        assertArrayEquals(server.files.get("files/krc/301.krc"), Files.readAllBytes(new File(song.getKrcPath()).toPath()));
        assertTrue(new File(song.getLrcPath()).exists());
        assertFalse(DownloadAllService.isWaiting("301", "video"));
        // After the last download the service stops itself.
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
    }

    @Test
    public void unknownSongShowsTheAddressErrorAndEmptiesTheQueue() {
        Robolectric.buildService(DownloadAllService.class, start("399", "audio")).create().startCommand(0, 1);
        assertTrue(AppRun.waitFor(() -> reports.contains("failed 399"), 5000));
        assertEquals(app.getString(R.string.url_error), ShadowToast.getTextOfLatestToast());
        assertTrue(DownloadAllService.getBeanList().isEmpty());
    }

    @Test
    public void unreachableServerShowsTheAddressError() {
        server.offline = true;
        Robolectric.buildService(DownloadAllService.class, start("301", "audio")).create().startCommand(0, 1);
        assertTrue(AppRun.waitFor(() -> reports.contains("failed 301"), 5000));
        assertEquals(app.getString(R.string.url_error), ShadowToast.getTextOfLatestToast());
        // The downloading flag is false again after the failure.
        assertFalse(DownloadAllService.isDownloading);
    }
}
