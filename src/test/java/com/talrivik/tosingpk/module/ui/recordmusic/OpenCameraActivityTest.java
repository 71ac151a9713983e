/*
 * Checks how a take is kept on OpenCameraActivity and where it goes next. The activity is opened
 * with a CurrentPeriodBean for song 301 in contest 501. Pressing its keep control either records a
 * compose row and queues MuxerDecodeService, or, when the song has no local download, toasts an
 * error and keeps nothing. The kept take then appears in LocalMusicIndexActivity. Tapping it there
 * queues UploadWorkService, which the test runs by hand until a new work reaches the server.
 */
package com.talrivik.tosingpk.module.ui.recordmusic;

import android.app.Application;
import android.content.Intent;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.talrivik.tosingpk.AppRun;
import com.talrivik.tosingpk.R;
import com.talrivik.tosingpk.module.db.ComposeManager;
import com.talrivik.tosingpk.module.db.DownloadManager;
import com.talrivik.tosingpk.module.entry.CurrentPeriodBean;
import com.talrivik.tosingpk.module.entry.SongDetail;
import com.talrivik.tosingpk.module.music_download.UploadWorkServiceTest;
import com.talrivik.tosingpk.module.music_download.downloadservice.UploadWorkService;
import com.talrivik.tosingpk.module.ui.localmusic.LocalMusicIndexActivity;
import com.talrivik.tosingpk.module.ui.saveutils.service.MuxerDecodeService;
import com.talrivik.tosingpk.standin.StandInServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The recording stand-in keeps a take of a downloaded song, which local works then upload. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = UploadWorkServiceTest.NumericAddresses.class)
public class OpenCameraActivityTest {

    private final StandInServer server = AppRun.server();
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * JUnit builds a new instance per test, so this is the count of works before each test; settle
     * uses it as the cut-off.
     */
    private final int works = server.list("works").size();

    @After
    public void settle() {
        AppRun.settle();
        // Removes works from the end of the server list until it is back to the starting count, so
        // an upload cannot leak into later tests.
        while (server.list("works").size() > works) {
            server.list("works").remove(works);
        }
    }

    /** The stand-in as "I sing" opens it for Moonlight in contest 501. */
    private OpenCameraActivity record() {
        // The bean is passed whole as the "currentPeriod" extra; setup runs the activity through
        // create, start and resume before the keep control is clicked.
        CurrentPeriodBean song = new CurrentPeriodBean();
        song.setId("301");
        song.setActivityId("501");
        song.setType("audio");
        song.setSongName("Moonlight");
        Intent intent = new Intent(app, OpenCameraActivity.class);
        intent.putExtra("currentPeriod", song);
        return Robolectric.buildActivity(OpenCameraActivity.class, intent).setup().get();
    }

    @Test
    public void aKeptTakeIsListedInLocalWorksAndUploadedFromThere() throws Exception {
        AppRun.signIn("10001");
        // The upload service keeps its queue in a static list that outlives a single test, so it
        // is emptied first.
        UploadWorkService.getBeanList().clear();
        File accompaniment = new File(app.getFilesDir(), "Lin-Moonlight.wav");
        // The server's song.wav bytes become the local accompaniment, and that path is stored on a
        // downloaded SongDetail for song 301 in contest 501; without this row the keep fails as in
        // the second test.
        Files.write(accompaniment.toPath(), server.files.get("files/audio/song.wav"));
        DownloadManager.getDownloadManager(app).insertSong(new SongDetail("301", "Moonlight", "Lin", "audio", 0,
                null, null, null, accompaniment.getPath(), null, null, null, null, "501"));

        record().findViewById(R.id.standin_keep).performClick();
        String take = ComposeManager.getComposeManager(app).queryAll().get(0).getCompose_id();
        // Robolectric only records started services, and getNextStartedService removes them in
        // order. The decode request is checked, never run, and the following call at the upload
        // step picks up the upload request.
        Intent decode = shadowOf(app).getNextStartedService();
        assertEquals(MuxerDecodeService.class.getName(), decode.getComponent().getClassName());
        assertEquals("DIYCOMPOSE_START", decode.getAction());
        assertEquals(take, decode.getStringExtra("LocalCompose"));

        LocalMusicIndexActivity local = Robolectric.buildActivity(LocalMusicIndexActivity.class).setup().get();
        assertTrue(AppRun.texts(local.getWindow().getDecorView()).contains("Moonlight"));
        ListView list = (ListView) local.findViewById(R.id.local_works_list);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        // The upload request started by tapping the local work is run through create and
        // startCommand, because nothing else would run it.
        Robolectric.buildService(UploadWorkService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);

        assertTrue(AppRun.waitFor(() -> server.list("works").size() > works, 15000));
        JsonObject work = server.list("works").get(works).getAsJsonObject();
        assertEquals("301", work.get("songId").getAsString());
        assertEquals("10001", work.get("userId").getAsString());
        // No decode step has run, so the uploaded file must be byte for byte the accompaniment,
        // stored at the URL the new work records.
        assertArrayEquals(Files.readAllBytes(accompaniment.toPath()), server.files.get(work.get("workUrl").getAsString()));
    }

    @Test
    public void aSongNotDownloadedKeepsNoTake() {
        // With no downloaded SongDetail for song 301, keep shows delect_error_downing and writes
        // no compose row.
        record().findViewById(R.id.standin_keep).performClick();
        assertEquals(app.getString(R.string.delect_error_downing), ShadowToast.getTextOfLatestToast());
        assertTrue(ComposeManager.getComposeManager(app).queryAll().isEmpty());
    }
}
