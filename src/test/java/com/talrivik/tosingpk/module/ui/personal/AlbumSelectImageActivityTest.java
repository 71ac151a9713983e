/*
 * Checks the picker that uploads the device's pictures to the user's album on the server. Before
 * each test, external storage is marked mounted and three PNG files are written under two folders.
 * Each file is registered through MediaStoreProvider, which answers the screen's media queries
 * newest first. Tests open the picker from the personal screen, choose grid items and press
 * back_next_left. They then compare the server's "albumPhotos" list, its stored files, toasts and
 * dialogs. Photos a test adds are kept in `added` and removed afterwards, so every test starts
 * from the same album counts.
 */
package com.talrivik.tosingpk.module.ui.personal;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.talrivik.tosingpk.AppRun;
import com.talrivik.tosingpk.R;
import com.talrivik.tosingpk.common.utils.MyFileUtil;
import com.talrivik.tosingpk.standin.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Picking the device's pictures (from the media store) and uploading them to the user's album. */
@RunWith(RobolectricTestRunner.class)
public class AlbumSelectImageActivityTest {

    private final StandInServer server = AppRun.server();
    /**
     * The picker opened by open(); title() reads from it.
     */
    private Activity screen;
    /**
     * Server photo entries created by a test, removed in online() so album sizes are the same at
     * the start of each test.
     */
    private final List<JsonElement> added = new ArrayList<>();

    /** The device's media store as the screen queries it: the images' paths, newest first, optionally those whose path is like the pattern. */
    public static class MediaStoreProvider extends ContentProvider {
        /**
         * One {id, path, modified} array per inserted picture; ids count up from 1 in insertion
         * order.
         */
        private final List<Object[]> rows = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // Always returns these three columns, whatever projection the caller asks for;
            // selection and sortOrder are ignored.
            String[] columns = {MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA, MediaStore.Images.Media.DATE_MODIFIED};
            MatrixCursor cursor = new MatrixCursor(columns);
            List<Object[]> sorted = new ArrayList<>(rows);
            // Newest first by the modified value: the pictures set up with 3, 2 and 1 come back as
            // a.png, b.png, lake.png.
            sorted.sort((a, b) -> Long.compare((Long) b[2], (Long) a[2]));
            for (Object[] row : sorted) {
                // With no arguments every row is returned; otherwise only the first argument is
                // used, with all % signs stripped, as a plain substring of the path, so
                // "%/Trips/%" becomes "/Trips/".
                if (args == null || ((String) row[1]).contains(args[0].replace("%", ""))) {
                    cursor.addRow(row);
                }
            }
            return cursor;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // The id is size + 1 taken before the add, so the first row gets 1; the returned URI
            // appends the size after the add, which is the same number.
            rows.add(new Object[]{(long) rows.size() + 1, values.getAsString(MediaStore.Images.Media.DATA),
                    values.getAsLong(MediaStore.Images.Media.DATE_MODIFIED)});
            return ContentUris.withAppendedId(uri, rows.size());
        }

        @Override
        public String getType(Uri uri) {
            // Reports the same type for any URI.
            return "image/png";
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            // Nothing can be removed; always 0 rows.
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            // Nothing can be changed; always 0 rows.
            return 0;
        }
    }

    @Before
    public void deviceWithPictures() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        MyFileUtil.getDir("diycrop");
        // Registers the provider under the MediaStore authority, so the content resolver sends
        // media image queries and inserts to it.
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        File camera = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
        File trips = new File(Environment.getExternalStorageDirectory(), "Pictures/Trips");
        // Camera gets two pictures and Trips one; the folder test below expects Trips to show a
        // count of 1.
        picture(camera, "a.png", 3);
        picture(camera, "b.png", 2);
        picture(trips, "lake.png", 1);
    }

    private static void picture(File dir, String name, long modified) throws Exception {
        dir.mkdirs();
        File file = new File(dir, name);
        // Real PNG bytes from PersonalInfoEdotTest, so the picked files can be read and uploaded
        // as images.
        Files.write(file.toPath(), PersonalInfoEdotTest.png());
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
        values.put(MediaStore.Images.Media.DATE_MODIFIED, modified);
        // Goes through the content resolver to MediaStoreProvider.insert, which records the path
        // and modified value.
        RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    @After
    public void online() {
        server.offline = false;
        // Removes every photo this test collected, whether it was prefilled or uploaded.
        for (JsonElement e : added) {
            server.list("albumPhotos").remove(e);
        }
    }

    private GridView open(String userId) throws Exception {
        AppRun.signIn(userId);
        screen = AppRun.open(PersonalActivityTest.started(R.id.personal_add_album));
        GridView grid = screen.findViewById(R.id.gridview);
        // Waits for the grid to lay out at least one picture before any test clicks a child.
        assertTrue(AppRun.waitFor(() -> grid.getChildCount() > 0, 5000));
        return grid;
    }

    private int albumSize(String owner) {
        int n = 0;
        for (JsonElement e : server.list("albumPhotos")) {
            // Counts the photos whose owner field equals the given string exactly.
            n += e.getAsJsonObject().get("owner").getAsString().equals(owner) ? 1 : 0;
        }
        return n;
    }

    private String title() {
        return ((TextView) screen.findViewById(R.id.center_text)).getText().toString();
    }

    /**
     * Joins the text of every TextView in the dialog, one per line, so a test can search for a
     * message anywhere in it.
     */
    private static String dialogText(Dialog dialog) {
        StringBuilder out = new StringBuilder();
        collect(dialog.getWindow().getDecorView(), out);
        return out.toString();
    }

    private static void collect(View v, StringBuilder out) {
        // Buttons are TextViews too, so their labels are collected as well; a TextView's own
        // children are not searched.
        if (v instanceof TextView) {
            out.append(((TextView) v).getText()).append('\n');
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    @Test
    public void chosenPicturesAreUploadedToTheAlbumAndKept() throws Exception {
        GridView grid = open("10003");
        // The header shows the default folder with all three pictures.
        assertEquals("最近拍摄  共3张", ((TextView) screen.findViewById(R.id.filename)).getText().toString());
        int before = albumSize("3");
        grid.getChildAt(0).performClick();
        grid.getChildAt(2).performClick();
        // Two picked items; the title's format is filled with the chosen count "2" and "20".
        assertEquals(screen.getString(R.string.select_image_title, "2", "20"), title());
        screen.findViewById(R.id.back_next_left).performClick();
        assertTrue(AppRun.waitFor(screen::isFinishing, 8000));
        assertEquals("上传完成", ShadowToast.getTextOfLatestToast());
        assertEquals(before + 2, albumSize("3"));
        // The two uploads are expected at the end of the list; both are recorded so online()
        // removes them.
        JsonObject last = server.list("albumPhotos").get(server.list("albumPhotos").size() - 1).getAsJsonObject();
        added.add(last);
        added.add(server.list("albumPhotos").get(server.list("albumPhotos").size() - 2));
        // The server stored non-empty bytes under the path the new photo entry points to.
        assertTrue(server.files.get(last.get("img").getAsString()).length > 0);
    }

    @Test
    public void theAlbumListShowsOneFolderOfPictures() throws Exception {
        GridView grid = open("10003");
        screen.findViewById(R.id.pic_album).performClick();
        // The folder list is taken as the first child of the latest dialog's content view.
        ListView folders = (ListView) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(3, folders.getAdapter().getCount());
        // Three folder entries; the row at position 2 shows Trips with its one picture, in the
        // row's second child.
        assertEquals("Trips (1)", ((TextView) ((ViewGroup) folders.getAdapter().getView(2, null, folders)).getChildAt(1)).getText().toString());
        // Chooses that entry with position 2 and id 2, and no row view.
        folders.performItemClick(null, 2, 2);
        // After the switch the grid holds only the single Trips picture.
        assertTrue(AppRun.waitFor(() -> grid.getAdapter().getCount() == 1, 5000));
        assertEquals("Trips  共1张", ((TextView) screen.findViewById(R.id.filename)).getText().toString());
    }

    @Test
    public void uploadingWithNothingChosenAsksForPictures() throws Exception {
        open("10003");
        screen.findViewById(R.id.back_next_left).performClick();
        assertEquals("请选择照片。", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
    }

    @Test
    public void aFullAlbumRefusesThePictureAndTheScreenSaysWhichFailed() throws Exception {
        // Twenty prefilled photos for owner "4", recorded for removal, so user 10004's album is
        // already at 20.
        for (int i = 0; i < 20; i++) {
            JsonObject photo = new JsonObject();
            photo.addProperty("id", "full" + i);
            photo.addProperty("owner", "4");
            photo.addProperty("img", "files/img/cover.png");
            server.list("albumPhotos").add(photo);
            added.add(photo);
        }
        GridView grid = open("10004");
        grid.getChildAt(1).performClick();
        screen.findViewById(R.id.back_next_left).performClick();
        // The upload fails, and a dialog lists the first picture as failed; the album stays at 20.
        assertTrue(AppRun.waitFor(() -> ShadowDialog.getLatestDialog() != null
                && dialogText(ShadowDialog.getLatestDialog()).contains("第1张 上传失败。"), 8000));
        assertEquals(20, albumSize("4"));
    }

    @Test
    public void uploadingWithTheServerUnreachableShowsTheNetworkErrorAndWhichFailed() throws Exception {
        GridView grid = open("10003");
        int before = albumSize("3");
        grid.getChildAt(0).performClick();
        // Offline only after the grid has loaded and a picture is chosen, so only the upload meets
        // the unreachable server.
        server.offline = true;
        screen.findViewById(R.id.back_next_left).performClick();
        assertTrue(AppRun.waitFor(() -> ShadowDialog.getLatestDialog() != null
                && dialogText(ShadowDialog.getLatestDialog()).contains("第1张 上传失败。"), 8000));
        // showedToast checks every toast shown, not just the latest one, since a later toast may
        // follow the network error.
        assertTrue(ShadowToast.showedToast("联网登录出现网络异常错误"));
        assertEquals(before, albumSize("3"));
    }

    @Test
    public void leavingDuringTheUploadClosesTheScreenWhenTheUploadAnswers() throws Exception {
        GridView grid = open("10003");
        int before = albumSize("3");
        grid.getChildAt(0).performClick();
        screen.findViewById(R.id.back_next_left).performClick();
        // Pressing back during the upload brings up a leave dialog.
        screen.findViewById(R.id.back_last).performClick();
        TextView leave = null;
        // Finds the touchable TextView with the confirm-leave text; if none matches, leave stays
        // null and the click below fails the test.
        for (View v : ShadowDialog.getLatestDialog().getWindow().getDecorView().getTouchables()) {
            if (v instanceof TextView && "确认退出".equals(((TextView) v).getText().toString())) {
                leave = (TextView) v;
            }
        }
        leave.performClick();
        // The upload still reaches the server after the user has chosen to leave.
        assertTrue(AppRun.waitFor(() -> albumSize("3") == before + 1, 8000));
        added.add(server.list("albumPhotos").get(server.list("albumPhotos").size() - 1));
        AppRun.waitFor(() -> false, 400); // the upload's answer reaches the closed screen
        assertTrue(screen.isFinishing());
    }

    @After
    public void settle() {
        AppRun.settle();
    }
}
