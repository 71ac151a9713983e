/*
 * Checks CurrenPeriodActivity, the song list of contest 501's current period, against
 * StandInServer. It covers loading the list, previewing a song through the MyService player over
 * the ServicePlayer AIDL interface, queuing a download with DownloadAllService, and joining
 * through OpenCameraActivity. setUp fixes the device id, signs in user 10001 and sets the static
 * BaseApplication flags wifiState and isStop, which steer the download and join paths. Tests that
 * change those flags rely on the next setUp setting them back. open supplies the extras the screen
 * reads, rowText finds a label in the first row, and downloadStarted drains the started-service
 * queue to find the download intent.
 */
package com.talrivik.tosingpk.module.ui.pkdetail;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;
import android.provider.Settings;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.talrivik.tosing.aidl.ServicePlayer;
import com.talrivik.tosingpk.AppRun;
import com.talrivik.tosingpk.R;
import com.talrivik.tosingpk.module.base.BaseApplication;
import com.talrivik.tosingpk.module.db.ParameterBean;
import com.talrivik.tosingpk.module.entry.CurrentPeriodBean;
import com.talrivik.tosingpk.module.music_download.downloadservice.DownloadAllService;
import com.talrivik.tosingpk.module.ui.recordmusic.MyService;
import com.talrivik.tosingpk.module.ui.recordmusic.OpenCameraActivity;
import com.talrivik.tosingpk.standin.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The current period's songs of a contest: preview, download, join. */
@RunWith(RobolectricTestRunner.class)
public class CurrenPeriodActivityTest {

    private final StandInServer server = AppRun.server();
    /**
     * Application context used for intents, string resources and the shadowOf calls.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // A fixed ANDROID_ID, so the device id the app reads is the same in every test.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "device17");
        AppRun.signIn("10001");
        // With 4, tapping download queues the song at once; downloadOnMobileDataAsksFirst sets 1
        // to get a confirmation dialog instead.
        BaseApplication.wifiState = 4;
        // With isStop true, joining opens the recording screen;
        // joiningWhileASongDownloadsAsksToWait sets it false to get a wait toast.
        BaseApplication.isStop = true;
    }

    @After
    public void online() {
        server.offline = false;
    }

    /** The screen as PKDetailingActivity opens it, with its song list loaded. */
    private CurrenPeriodActivity open() throws Exception {
        // The title and activityId extras select contest 501, whose songs the server lists.
        CurrenPeriodActivity a = (CurrenPeriodActivity) AppRun.open(new Intent(app, CurrenPeriodActivity.class)
                .putExtra("title", "Spring PK").putExtra("activityId", "501"));
        ListView list = a.findViewById(R.id.fragment_works_lv);
        // The wait result is ignored, so with the server offline the method still returns after
        // 3000 ms and the test checks the empty list itself.
        AppRun.waitFor(() -> list.getChildCount() > 0, 3000);
        return a;
    }

    /**
     * Searches only row 0 and asserts that exactly one view carries the text. Calling it again
     * after a tap checks that the button's label changed.
     */
    private static TextView rowText(CurrenPeriodActivity a, String text) {
        View row = ((ListView) a.findViewById(R.id.fragment_works_lv)).getChildAt(0);
        ArrayList<View> found = new ArrayList<>();
        row.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        // The failure message lists the row's texts to show what the row held instead.
        assertEquals("row text " + text + " in " + AppRun.texts(row), 1, found.size());
        return (TextView) found.get(0);
    }

    @Test
    public void listsTheSongsOfThePeriod() throws Exception {
        CurrenPeriodActivity a = open();
        List<String> texts = AppRun.texts(a.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("Spring PK"));
        assertTrue(texts.toString(), texts.contains("Moonlight - Lin"));
    }

    @Test
    public void unreachableServerListsNoSongs() throws Exception {
        server.offline = true;
        CurrenPeriodActivity a = open();
        assertEquals(0, ((ListView) a.findViewById(R.id.fragment_works_lv)).getChildCount());
    }

    @Test
    public void previewPlaysTheSongThroughTheServiceUntilItEnds() throws Exception {
        // Gives the shadow media player a 3000 ms duration and a 0 ms preparation delay for the
        // song URL, so playback can finish within the test.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(server.baseUrl() + "files/audio/song.wav"),
                new ShadowMediaPlayer.MediaInfo(3000, 0));
        // Creates MyService directly and registers its binder for bindService to MyService. The
        // screen and the test then talk to the same player.
        MyService service = Robolectric.buildService(MyService.class).create().get();
        IBinder binder = service.onBind(null);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MyService.class), binder);
        ServicePlayer player = ServicePlayer.Stub.asInterface(binder);

        CurrenPeriodActivity a = open();
        rowText(a, app.getString(R.string.audition)).performClick();
        // After tapping audition, playState must reach 1 and the row must show the pause label.
        assertTrue(AppRun.waitFor(() -> a.playState == 1, 5000));
        rowText(a, app.getString(R.string.pause));
        // A fixed 1000 ms pause lets playback advance before the current time is read.
        AppRun.waitFor(() -> false, 1000);
        assertTrue(player.getCurrentTime() > 0);

        // Polls for completion; a RemoteException is turned into an AssertionError because the
        // lambda cannot throw a checked exception.
        assertTrue(AppRun.waitFor(() -> {
            try {
                return player.isCompletion();
            } catch (android.os.RemoteException e) {
                throw new AssertionError(e);
            }
        }, 5000));
        // Once playback completes, the row shows the audition label again.
        rowText(a, app.getString(R.string.audition));
    }

    @Test
    public void previewWithoutTheServerSaysThereIsNoNetwork() throws Exception {
        // The service is created but its binder is not registered, unlike in the preview test.
        Robolectric.buildService(MyService.class).create();
        CurrenPeriodActivity a = open();
        // The server goes offline only after the list has loaded, so just the preview fails;
        // playState must stay 0 and a no-network toast appears.
        server.offline = true;
        rowText(a, app.getString(R.string.audition)).performClick();
        assertTrue(AppRun.waitFor(() -> app.getString(R.string.no_net).equals(ShadowToast.getTextOfLatestToast()), 5000));
        assertEquals(0, a.playState);
    }

    /** The download service's intent started for the song, if any. */
    private Intent downloadStarted() {
        Intent next;
        while ((next = shadowOf(app).getNextStartedService()) != null) {
            if (DownloadAllService.class.getName().equals(next.getComponent().getClassName())) {
                return next;
            }
        }
        return null;
    }

    @Test
    public void downloadQueuesTheSongAndShowsItWaiting() throws Exception {
        CurrenPeriodActivity a = open();
        rowText(a, app.getString(R.string.download).trim()).performClick();
        AppRun.waitFor(() -> false, 200);
        // The toast is the song name in 《》 followed by the download_msg string.
        assertEquals("《Moonlight》" + app.getString(R.string.download_msg), ShadowToast.getTextOfLatestToast());
        // The row now shows the not_complete label for the queued song.
        rowText(a, app.getString(R.string.not_complete));
        Intent download = downloadStarted();
        assertNotNull(download);
        assertEquals("ACTION_START", download.getAction());
        // The queued ParameterBean must name song 301 with type audio.
        ParameterBean bean = (ParameterBean) download.getSerializableExtra("parameterBean");
        assertEquals("301", bean.getSongId());
        assertEquals("audio", bean.getMusciType());
    }

    @Test
    public void downloadAfterASongWithoutASingerQueuesTheTappedSong() throws Exception {
        // Adds song 302, a copy of 301 without singerName, and reorders the period so 302 comes
        // first and 301 second. The tapped second row then sits after a song with no singer.
        JsonObject song = server.find("songs", "songId", "301").deepCopy();
        song.addProperty("songId", "302");
        song.remove("singerName");
        server.list("songs").add(song);
        JsonArray songIds = server.find("activities", "id", "501").getAsJsonArray("songIds");
        songIds.set(0, new JsonPrimitive("302"));
        songIds.add("301");
        try {
            CurrenPeriodActivity a = open();
            ListView list = a.findViewById(R.id.fragment_works_lv);
            // Waits for two rows; tapping the download label in row 1 must queue 301, not the
            // singer-less song above it.
            AppRun.waitFor(() -> list.getChildCount() > 1, 3000);
            ArrayList<View> download = new ArrayList<>();
            list.getChildAt(1).findViewsWithText(download, app.getString(R.string.download).trim(), View.FIND_VIEWS_WITH_TEXT);
            download.get(0).performClick();
            ParameterBean bean = (ParameterBean) downloadStarted().getSerializableExtra("parameterBean");
            assertEquals("301", bean.getSongId());
        } finally {
            // Undoes the changes in reverse order, even after a failed assertion, so the next test
            // sees contest 501 with only song 301.
            songIds.remove(1);
            songIds.set(0, new JsonPrimitive("301"));
            server.list("songs").remove(song);
        }
    }

    @Test
    public void downloadOnMobileDataAsksFirst() throws Exception {
        // With 1, the download tap shows the wifiDisconnected_notice dialog instead of starting a
        // download.
        BaseApplication.wifiState = 1;
        CurrenPeriodActivity a = open();
        rowText(a, app.getString(R.string.download).trim()).performClick();
        AppRun.waitFor(() -> false, 200);
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertTrue(AppRun.texts(dialog).contains(app.getString(R.string.wifiDisconnected_notice)));
        // Nothing may start before confirming; this call also empties the queue, so the check
        // after pressing sure sees only what confirming started.
        assertEquals(null, downloadStarted());
        ArrayList<View> ok = new ArrayList<>();
        dialog.findViewsWithText(ok, app.getString(R.string.sure), View.FIND_VIEWS_WITH_TEXT);
        ok.get(0).performClick();
        assertNotNull(downloadStarted());
    }

    @Test
    public void joiningWithASongOpensTheRecordingScreen() throws Exception {
        // Grants storage, camera and audio permissions so joining is not held up by a permission
        // request.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);
        CurrenPeriodActivity a = open();
        rowText(a, app.getString(R.string.i_sing)).performClick();
        Intent next = AppRun.nextStarted(2000);
        assertEquals(OpenCameraActivity.class.getName(), next.getComponent().getClassName());
        // The CurrentPeriodBean extra carries song 301's id, and joining records the song name in
        // the static downingname.
        assertEquals("301", ((CurrentPeriodBean) next.getSerializableExtra("currentPeriod")).getId());
        assertEquals("Moonlight", BaseApplication.downingname);
    }

    @Test
    public void joiningWhileASongDownloadsAsksToWait() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);
        // isStop false with a downingname set makes joining refuse with a toast naming that song.
        BaseApplication.isStop = false;
        BaseApplication.downingname = "Sunrise";
        CurrenPeriodActivity a = open();
        rowText(a, app.getString(R.string.i_sing)).performClick();
        AppRun.waitFor(() -> false, 200);
        assertEquals("《Sunrise》正在下载，请稍后。", ShadowToast.getTextOfLatestToast());
        // No activity may start within 300 ms.
        assertEquals(null, AppRun.nextStarted(300));
    }

    @After
    public void settle() {
        AppRun.settle();
    }
}
