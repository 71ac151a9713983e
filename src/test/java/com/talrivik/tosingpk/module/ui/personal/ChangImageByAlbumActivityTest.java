/*
 * Checks the home-picture chooser, opened from the personal screen with external storage mounted,
 * against the user's album on the server. A grid item is selected through its ViewHolder and
 * submitted with back_next_left. The test then expects the screen to finish with the
 * CHANG_Personal result code. The user's imgHome must then point at an uploaded file whose bytes
 * equal albumimage1.png in MyFileUtil.DIY_CROP. User 10003's album has pictures; 10004's shows the
 * no-picture view.
 */
package com.talrivik.tosingpk.module.ui.personal;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;

import com.google.gson.JsonObject;
import com.talrivik.tosingpk.AppRun;
import com.talrivik.tosingpk.R;
import com.talrivik.tosingpk.common.utils.MyFileUtil;
import com.talrivik.tosingpk.module.img_select.adapter.ImageGridViewAdapter;
import com.talrivik.tosingpk.standin.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Choosing a picture of the user's album as the home page picture. */
@RunWith(RobolectricTestRunner.class)
public class ChangImageByAlbumActivityTest {

    private final StandInServer server = AppRun.server();
    private Activity screen;

    @Before
    public void storage() {
        ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        MyFileUtil.getDir("diycrop");
    }

    @After
    public void online() {
        server.offline = false;
    }

    private void open(String userId) throws Exception {
        AppRun.signIn(userId);
        screen = AppRun.open(PersonalActivityTest.started(R.id.personal_home_image));
    }

    private GridView albumShown() {
        GridView grid = screen.findViewById(R.id.lv_list_image);
        // The grid must be visible and have at least one laid-out child before a test picks from
        // it.
        assertTrue(AppRun.waitFor(() -> grid.getVisibility() == View.VISIBLE && grid.getChildCount() > 0, 5000));
        return grid;
    }

    @Test
    public void aChosenAlbumPictureBecomesTheHomePicture() throws Exception {
        JsonObject me = server.find("users", "userId", "10003");
        // imgHome is cleared first, so any value found later can only come from this upload.
        me.remove("imgHome");
        open("10003");
        GridView grid = albumShown();
        ((ImageGridViewAdapter.ViewHolder) grid.getChildAt(0).getTag()).isSelected.performClick();
        screen.findViewById(R.id.back_next_left).performClick();
        assertTrue(AppRun.waitFor(screen::isFinishing, 8000));
        assertEquals(ChangImageByAlbumActivity.CHANG_Personal, shadowOf(screen).getResultCode());
        // The new home picture is a path under files/upload/.
        assertTrue(me.get("imgHome").getAsString().startsWith("files/upload/"));
        File sent = new File(MyFileUtil.DIY_CROP, "albumimage1.png");
        // The file the screen wrote to the crop directory is byte-for-byte what the server stored
        // under imgHome.
        assertArrayEquals(Files.readAllBytes(sent.toPath()), server.files.get(me.get("imgHome").getAsString()));
    }

    @Test
    public void submittingWithNoPictureChosenIsRefused() throws Exception {
        open("10003");
        albumShown();
        screen.findViewById(R.id.back_next_left).performClick();
        // With nothing chosen, the submit shows the no_choose_image toast and the screen stays
        // open.
        assertEquals(screen.getString(R.string.no_choose_image), ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
    }

    @Test
    public void anEmptyAlbumShowsTheNoPictureView() throws Exception {
        open("10004");
        assertTrue(AppRun.waitFor(() -> screen.findViewById(R.id.ll_no_iamge_show).getVisibility() == View.VISIBLE, 5000));
        // With an empty album, the no-picture view is visible and the grid is gone.
        assertEquals(View.GONE, screen.findViewById(R.id.lv_list_image).getVisibility());
    }

    @Test
    public void theAlbumWithTheServerUnreachableShowsTheNetworkError() throws Exception {
        AppRun.signIn("10003");
        // The intent is built and pending work settled while online, so only the chooser's album
        // request meets the offline server.
        Intent album = PersonalActivityTest.started(R.id.personal_home_image);
        AppRun.settle();
        server.offline = true;
        screen = AppRun.open(album);
        assertTrue(AppRun.waitFor(() -> "联网登录出现网络异常错误".equals(ShadowToast.getTextOfLatestToast()), 5000));
    }

    @After
    public void settle() {
        AppRun.settle();
    }
}
