package com.talrivik.tosingpk.module.music_download;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.InetAddresses;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.talrivik.tosingpk.AppRun;
import com.talrivik.tosingpk.module.db.ComposeHelper;
import com.talrivik.tosingpk.module.db.LocalCompose;
import com.talrivik.tosingpk.module.entry.UploadWork;
import com.talrivik.tosingpk.module.music_download.downloadservice.UploadWorkService;
import com.talrivik.tosingpk.standin.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.android.controller.ServiceController;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** A recorded work uploaded by the service: credentials, the file to OSS, then the server told. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = UploadWorkServiceTest.NumericAddresses.class)
public class UploadWorkServiceTest {

    /**
     * Robolectric counts any name that resolves (the stand-in's "localhost") as a numeric address, as
     * Android does not; the OSS client would then address it as a bare IP, which needs a Host header.
     */
    @Implements(InetAddresses.class)
    public static class NumericAddresses {
        @Implementation
        protected static boolean isNumericAddress(String address) {
            return address.matches("[0-9.]+|.*:.*");
        }
    }

    private final StandInServer server = AppRun.server();
    private final Application app = RuntimeEnvironment.getApplication();
    private File recording;
    private final List<String> broadcasts = new ArrayList<>();
    /**
     * The server's work count before the test; settle trims the list back to it.
     */
    private final int works = server.list("works").size();

    @Before
    public void setUp() throws Exception {
        // The upload queue is static and is emptied so no work from another test is picked up.
        UploadWorkService.getBeanList().clear();
        recording = new File(app.getFilesDir(), "c1.wav");
        // The recording is a copy of the server's song.wav, so the uploaded bytes can be compared
        // with the local file.
        Files.write(recording.toPath(), server.files.get("files/audio/song.wav"));
        IntentFilter filter = new IntentFilter("ACTION_UPLOADING");
        filter.addAction("ACTION_UPLOAD_FINISH");
        filter.addAction("ACTION_UPLAOD_EXCEPTION");
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent i) {
                // The "songId" extra is recorded as sent; in the assertions it carries the work
                // id, as in "ACTION_UPLOAD_FINISH c1 100", and a missing percent shows as -1.
                broadcasts.add(i.getAction() + " " + i.getStringExtra("songId") + " " + i.getIntExtra("percent", -1));
            }
        }, filter);
    }

    @After
    public void settle() {
        server.offline = false;
        AppRun.settle();
        // Removes at the starting count until the list is back to its old size, so later tests
        // start from the same server list.
        while (server.list("works").size() > works) {
            server.list("works").remove(works);
        }
    }

    /** A work as the recorder leaves it in the store, and the intent that queues it. */
    private Intent queue(String id, String songId) {
        ContentValues row = new ContentValues();
        row.put("compose_id", id);
        row.put("compose_name", "Moonlight take");
        row.put("compose_remark", "Sung at home");
        row.put("compose_type", "0");
        row.put("songId", songId);
        row.put("compose_begin", "0");
        row.put("compose_finish", "3000");
        row.put("compose_allduration", "3000");
        row.put("Compose_file", recording.getPath());
        row.put("Compose_activityId", "501");
        row.put("isUpload", "0");
        // The row starts with isUpload "0", the value a failed upload also returns to.
        new ComposeHelper(app).getWritableDatabase().insert("localCompose", null, row);
        LocalCompose compose = new LocalCompose(id, "Moonlight take", null, "Sung at home", "0", songId, "0", "3000",
                null, "3000", recording.getPath(), "501");
        JsonObject work = new JsonObject();
        work.addProperty("id", id);
        work.add("mLocalCompose", new Gson().toJsonTree(compose));
        Intent intent = new Intent(app, UploadWorkService.class);
        intent.setAction("UPLOAD_START");
        // The UploadWork is built by Gson from a JSON object with fields "id" and "mLocalCompose",
        // the latter being the LocalCompose for the same row.
        intent.putExtra("UploadWork", new Gson().fromJson(work, UploadWork.class));
        return intent;
    }

    private String isUpload(String id) {
        try (Cursor c = new ComposeHelper(app).getReadableDatabase().rawQuery(
                "select isUpload from localCompose where compose_id=?", new String[]{id})) {
            // Null when no row has the id; the cursor is closed by try-with-resources.
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }

    @Test
    public void uploadsTheRecordingToOssAndTellsTheServer() throws Exception {
        AppRun.signIn("10001");
        Robolectric.buildService(UploadWorkService.class, queue("c1", "301")).create().startCommand(0, 1);
        // The column is already "2" when startCommand returns.
        assertEquals("2", isUpload("c1"));
        assertTrue(AppRun.waitFor(() -> "3".equals(isUpload("c1")), 5000));
        assertTrue("not uploaded: " + broadcasts, AppRun.waitFor(() -> "1".equals(isUpload("c1")), 15000));

        assertTrue(broadcasts.contains("ACTION_UPLOAD_FINISH c1 100"));
        // The work at the old count is the one this upload added; its content is the compose
        // remark and its user the signed-in id.
        JsonObject work = server.list("works").get(works).getAsJsonObject();
        assertEquals("Sung at home", work.get("content").getAsString());
        assertEquals("10001", work.get("userId").getAsString());
        String file = work.get("workUrl").getAsString();
        // workUrl is the key under which the server kept the uploaded bytes, which must equal the
        // recording.
        assertArrayEquals(Files.readAllBytes(recording.toPath()), server.files.get(file));
        assertTrue(UploadWorkService.getBeanList().isEmpty());
    }

    @Test
    public void twoWorksQueuedOneAfterTheOtherBothUpload() {
        AppRun.signIn("10001");
        ServiceController<UploadWorkService> service =
                Robolectric.buildService(UploadWorkService.class, queue("c1", "301")).create().startCommand(0, 1);
        // The second work is queued while the first is still in progress; both must reach "1"
        // within 30 seconds, adding exactly two works.
        service.withIntent(queue("c2", "301")).startCommand(0, 2);
        assertTrue("not uploaded: " + broadcasts,
                AppRun.waitFor(() -> "1".equals(isUpload("c1")) && "1".equals(isUpload("c2")), 30000));
        assertEquals(works + 2, server.list("works").size());
    }

    @Test
    public void refusedCredentialsMarkTheWorkNotUploaded() {
        AppRun.signIn("10001");
        Robolectric.buildService(UploadWorkService.class, queue("c1", "399")).create().startCommand(0, 1);
        assertTrue(AppRun.waitFor(() -> "0".equals(isUpload("c1")), 5000));
        assertTrue(broadcasts.contains("ACTION_UPLAOD_EXCEPTION c1 0"));
    }

    @Test
    public void unreachableServerMarksTheWorkNotUploaded() {
        AppRun.signIn("10001");
        server.offline = true;
        Robolectric.buildService(UploadWorkService.class, queue("c1", "301")).create().startCommand(0, 1);
        assertTrue(AppRun.waitFor(() -> "0".equals(isUpload("c1")), 5000));
        assertTrue(broadcasts.contains("ACTION_UPLAOD_EXCEPTION c1 0"));
    }

    @Test
    public void signedOutUserCannotUpload() {
        AppRun.signOut();
        Robolectric.buildService(UploadWorkService.class, queue("c1", "301")).create().startCommand(0, 1);
        assertTrue(AppRun.waitFor(() -> "0".equals(isUpload("c1")), 5000));
        assertTrue(broadcasts.contains("ACTION_UPLAOD_EXCEPTION c1 0"));
    }
}
