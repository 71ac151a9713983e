/*
 * Tests replacing the cover of work 14201, owned by user 10001, from PersonalActivity. changeCover
 * drives the whole flow: it finds the work's row, opens its edit bar, grants the requested
 * permissions, picks the album entry from the sheet, and returns a PNG as the pick result. It then
 * answers the crop request with a PNG written to the crop output. The Runnable runs between the
 * crop file being written and the crop result, so a test can change server state right before the
 * upload. Tests then check the server record and stored file, the redirect to sign in, or that the
 * old cover stays.
 */
package com.talrivik.tosingpk.module.ui.personal;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.talrivik.tosingpk.AppRun;
import com.talrivik.tosingpk.R;
import com.talrivik.tosingpk.module.entry.MyWorkBean;
import com.talrivik.tosingpk.module.img_select.crop.Crop;
import com.talrivik.tosingpk.module.ui.loginauth.LoginIndexActivity;
import com.talrivik.tosingpk.module.ui.personal.fragment.FragmentWorks;
import com.talrivik.tosingpk.standin.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Changing a work's cover from the signed-in user's page: edit bar, album, crop, upload. */
@RunWith(RobolectricTestRunner.class)
public class PersonalActivityCoverTest {

    /**
     * WORK is the work whose cover is replaced. GONE_USER is an account created and then deleted
     * by one test.
     */
    private static final String WORK = "14201";
    private static final String GONE_USER = "14299";

    private final StandInServer server = AppRun.server();
    /**
     * Kept as a field because the assertions read the same object that was added to the server
     * list, so the server's updates to that record are seen here.
     */
    private JsonObject work;

    @Before
    public void fixtures() {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "device14");
        AppRun.signIn("10001");
        work = new JsonObject();
        work.addProperty("id", WORK);
        work.addProperty("userId", "10001");
        work.addProperty("songId", "301");
        work.addProperty("songName", "Harbour Lights");
        work.addProperty("imgCover", "files/img/cover.png");
        server.list("works").add(work);
    }

    @After
    public void cleanUp() {
        AppRun.waitFor(() -> false, 400);
        server.offline = false;
        server.list("works").remove(work);
        // The account normally removes itself before the upload. This catches a test that failed
        // before reaching that point.
        JsonObject gone = server.find("users", "userId", GONE_USER);
        if (gone != null) {
            server.list("users").remove(gone);
        }
    }

    /**
     * Throws instead of returning null, so a missing works tab fails at once with a clear message.
     */
    private static ListView works(PersonalActivity page) {
        for (Fragment f : page.getSupportFragmentManager().getFragments()) {
            if (f instanceof FragmentWorks && f.getView() != null) {
                return (ListView) f.getView().findViewById(R.id.fragment_works_lv);
            }
        }
        throw new AssertionError("no works tab");
    }

    private static View row(ListView lv, int position) {
        lv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        lv.layout(0, 0, 1080, 20000);
        // Subtracting the first visible position turns the adapter position into a child index
        // even when the list has scrolled.
        return lv.getChildAt(position - lv.getFirstVisiblePosition());
    }

    /**
     * Returns null until the adapter holds WORK, which makes it usable as a wait condition.
     */
    private static MyWorkBean.ListBean listed(ListView lv) {
        for (int i = 0; i < lv.getCount(); i++) {
            MyWorkBean.ListBean item = (MyWorkBean.ListBean) lv.getAdapter().getItem(i);
            if (WORK.equals(item.getId())) {
                return item;
            }
        }
        return null;
    }

    private static TextView textIn(View root, String text) {
        // contentEquals compares against the CharSequence itself, so styled text matches too. The
        // search is depth-first and returns the first match.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = textIn(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Opens the page, asks for a new cover of the work, picks a PNG from the album and crops it. */
    private PersonalActivity changeCover(Runnable beforeUpload) throws Exception {
        PersonalActivity page = (PersonalActivity) AppRun.open(new Intent(RuntimeEnvironment.getApplication(), PersonalActivity.class));
        ListView lv = works(page);
        assertTrue(AppRun.waitFor(() -> listed(lv) != null, 5000));
        int at = 0;
        // This loop has no bound, but the wait above has already proved the adapter contains WORK.
        while (!WORK.equals(((MyWorkBean.ListBean) lv.getAdapter().getItem(at)).getId())) {
            at++;
        }
        // Opens the edit bar first, then taps edit3 in the same row, which starts the cover change
        // with a permission request.
        row(lv, at).findViewById(R.id.adapter_personal_edit).performClick();
        row(lv, at).findViewById(R.id.tv_personal_edit3).performClick();
        // The cast makes shadowOf return the ShadowActivity used for permission and result
        // handling.
        ShadowActivity shadow = shadowOf((Activity) page);
        String[] asked = shadow.getLastRequestedPermission().requestedPermissions;
        // A fresh int array is all zeros, which equals PackageManager.PERMISSION_GRANTED, so every
        // requested permission is answered as granted.
        page.onRequestPermissionsResult(1234, asked, new int[asked.length]);
        Dialog sheet = ShadowDialog.getLatestDialog();
        // The text "手机相册" marks the album entry of the sheet. A missing entry makes the click
        // throw and the test fail.
        textIn(sheet.getWindow().getDecorView(), "手机相册").performClick();

        // The picked picture is a real PNG file in the app's external files directory, so the page
        // can read it through a file Uri.
        File picked = new File(page.getExternalFilesDir(null), "new-cover.png");
        Files.write(picked.toPath(), PersonalInfoEdotTest.png());
        ShadowActivity.IntentForResult pick = shadow.getNextStartedActivityForResult();
        assertEquals(Crop.REQUEST_PICK, pick.requestCode);
        // The pick request must use Crop.REQUEST_PICK. It is answered RESULT_OK with the file Uri
        // as data.
        shadow.receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));

        ShadowActivity.IntentForResult crop = shadow.getNextStartedActivityForResult();
        assertEquals(Crop.REQUEST_CROP, crop.requestCode);
        // The crop request must carry the picked file as its data. Its EXTRA_OUTPUT names where
        // the cropped picture is expected.
        assertEquals(Uri.fromFile(picked), crop.intent.getData());
        Uri output = crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // PNG bytes are written to that output path before the result, because the upload reads
        // this file.
        Files.write(new File(output.getPath()).toPath(), PersonalInfoEdotTest.png());
        beforeUpload.run();
        shadow.receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra(MediaStore.EXTRA_OUTPUT, output));
        return page;
    }

    @Test
    public void aCroppedAlbumPictureBecomesTheWorksCoverAndIsListed() throws Exception {
        PersonalActivity page = changeCover(() -> { });
        assertTrue(AppRun.waitFor(() -> work.get("imgCover").getAsString().startsWith("files/upload/"), 5000));
        assertArrayEquals(Files.readAllBytes(page.getFileStreamPath("image.png").toPath()),
                server.files.get(work.get("imgCover").getAsString()));
        String shown = server.baseUrl() + work.get("imgCover").getAsString();
        // The works list must then show the server base URL plus the new path for that work.
        assertTrue(AppRun.waitFor(() -> shown.equals(listed(works(page)).getImgCover()), 5000));
    }

    @Test
    public void aCoverSentForAnAccountTheServerNoLongerHasAsksToSignIn() throws Exception {
        // Builds a second account by copying 10001's user record with new ids and phone, then
        // moves the work to it and signs in as it.
        JsonObject gone = server.find("users", "userId", "10001").deepCopy();
        gone.addProperty("userId", GONE_USER);
        gone.addProperty("id", GONE_USER);
        gone.addProperty("phone", "13000014299");
        server.list("users").add(gone);
        work.addProperty("userId", GONE_USER);
        AppRun.signIn(GONE_USER);
        // The account is deleted just before the upload, so the server no longer knows the sender.
        changeCover(() -> server.list("users").remove(gone));
        Intent next;
        // Skips any other started intents until LoginIndexActivity appears. A null return from
        // nextStarted ends the loop and fails the assertion below.
        do {
            next = AppRun.nextStarted(5000);
        } while (next != null && (next.getComponent() == null || !LoginIndexActivity.class.getName().equals(next.getComponent().getClassName())));
        assertTrue("the login screen was not opened", next != null);
        assertEquals("files/img/cover.png", work.get("imgCover").getAsString());
    }

    @Test
    public void aCoverSentWithTheServerUnreachableIsNotKept() throws Exception {
        // Going offline right before the upload makes it fail with the network error toast. After
        // settling, imgCover must still be the old path.
        changeCover(() -> server.offline = true);
        assertTrue(AppRun.waitFor(() -> "联网登录出现网络异常错误".equals(ShadowToast.getTextOfLatestToast()), 5000));
        AppRun.settle();
        assertEquals("files/img/cover.png", work.get("imgCover").getAsString());
    }

    /**
     * Runs any work still queued after the test.
     */
    @After
    public void settle() {
        AppRun.settle();
    }
}
