/*
 * Robolectric tests that drive PersonalInfoEdot for user 10003 against the shared StandInServer.
 * Each test clicks a profile row and answers the sheet, popup or started activity that the click
 * opens. It then polls with AppRun.waitFor until the server's user record, the shown text and the
 * latest toast agree. signIn resets sex and birthday on the server record before the activity is
 * built, so every test starts from male and 1995-03-03. The two @After methods put the server back
 * online and let AppRun settle pending work.
 */
package com.talrivik.tosingpk.module.ui.personal;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.talrivik.tosingpk.AppRun;
import com.talrivik.tosingpk.R;
import com.talrivik.tosingpk.module.base.BaseApplication;
import com.talrivik.tosingpk.module.img_select.crop.Crop;
import com.talrivik.tosingpk.module.ui.personal.pickerview.LoopView;
import com.talrivik.tosingpk.standin.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The profile screen's own jobs: copy the id, sex, birthday and avatar, each saved to the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PersonalInfoEdotTest {

    /**
     * AppRun.server() hands the same server to every test, so anything a test changes on it
     * persists into later tests unless it is put back.
     */
    private final StandInServer server = AppRun.server();
    private JsonObject me;
    private PersonalInfoEdot edit;

    @Before
    public void signIn() {
        // The assertions read this object after the activity saves, so it is the record the server
        // itself updates, not a copy.
        me = server.find("users", "userId", "10003");
        // These values are set before the activity is built, so its first load always shows male
        // ("1") and 1995-03-03, whatever an earlier test saved.
        me.addProperty("sex", "1");
        me.addProperty("birthDay", "1995-03-03");
        AppRun.signIn("10003");
        // setup() runs create, start and resume, so the views exist before any test clicks them.
        edit = Robolectric.buildActivity(PersonalInfoEdot.class,
                new Intent(RuntimeEnvironment.getApplication(), PersonalInfoEdot.class)).setup().get();
    }

    @After
    public void online() {
        // The offline test leaves the flag set, and without this reset every later call would
        // fail.
        server.offline = false;
    }

    private String shown(int id) {
        return ((TextView) edit.findViewById(id)).getText().toString();
    }

    /**
     * Searches depth-first and returns the first TextView whose text equals text exactly, or null.
     * Callers dereference the result directly, so a missing item fails with a
     * NullPointerException.
     */
    private static TextView textIn(View root, String text) {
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

    /**
     * Collects LoopViews in depth-first order and does not descend into one. The birthday test
     * relies on that order, with index 0 as the year wheel and index 2 as the day wheel.
     */
    private static void loops(View root, List<LoopView> out) {
        if (root instanceof LoopView) {
            out.add((LoopView) root);
        } else if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                loops(((ViewGroup) root).getChildAt(i), out);
            }
        }
    }

    private void chooseInSheet(String item) {
        // Takes whichever dialog was shown last, so it must be called straight after the click
        // that opens the sheet.
        Dialog sheet = ShadowDialog.getLatestDialog();
        textIn(sheet.getWindow().getDecorView(), item).performClick();
    }

    @Test
    public void copyMyIdPutsTheShownIdOnTheClipboard() {
        edit.findViewById(R.id.tv_coply_myid).performClick();
        ClipboardManager clipboard = (ClipboardManager) edit.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copied text is "3", the id the screen shows, not the userId "10003".
        assertEquals("3", clipboard.getText().toString());
        assertEquals(edit.getString(R.string.copy_id_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void sexChosenInTheSheetIsSavedAndShown() {
        assertEquals(edit.getString(R.string.male), shown(R.id.self_sex_text));
        edit.findViewById(R.id.self_sex).performClick();
        chooseInSheet(edit.getString(R.string.female));
        // The save runs asynchronously, so the label is polled for up to 5000 ms instead of being
        // read once.
        assertTrue(AppRun.waitFor(() -> edit.getString(R.string.female).equals(shown(R.id.self_sex_text)), 5000));
        assertEquals("2", me.get("sex").getAsString());
        // The user name is checked as well to confirm that saving the sex leaves the record's
        // other fields as they were.
        assertEquals("Qiu", me.get("userName").getAsString());
        assertEquals(edit.getString(R.string.success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void birthdayTurnedOnTheWheelsIsSavedAndShown() {
        edit.findViewById(R.id.self_age).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        List<LoopView> wheels = new ArrayList<>();
        loops(popup.getContentView(), wheels);
        // Year positions count from 1900, so 1995 sits at index 95.
        assertEquals("the wheels start on the stored birthday", 1995 - 1900, wheels.get(0).getSelectedItem());
        // 1998 is index 98. Day index 19 becomes day 20, and the month wheel is left on March,
        // which gives the expected 1998-03-20.
        wheels.get(0).setInitPosition(1998 - 1900);
        wheels.get(2).setInitPosition(19);
        textIn(popup.getContentView(), edit.getString(R.string.sure)).performClick();
        assertTrue(AppRun.waitFor(() -> "1998-03-20".equals(me.get("birthDay").getAsString()), 5000));
        assertTrue(AppRun.waitFor(() -> edit.getString(R.string.success).equals(ShadowToast.getTextOfLatestToast()), 3000));
        assertEquals("1998-03-20", shown(R.id.self_age_text));
        // Besides the server record and the label, the cached user in BaseApplication must carry
        // the new date.
        assertEquals("1998-03-20", BaseApplication.getUser_2().getBirthDay());
    }

    @Test
    public void avatarPickedFromTheAlbumIsCroppedUploadedAndKept() throws Exception {
        // The permission is granted so that choosing the album goes straight to the pick intent.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File picked = new File(edit.getExternalFilesDir(null), "portrait.png");
        Files.write(picked.toPath(), png());
        edit.findViewById(R.id.self_image_set).performClick();
        chooseInSheet(edit.getString(R.string.mobile_album));

        ShadowActivity shadow = shadowOf((Activity) edit);
        // The pick request comes first and the crop request second, and each call consumes one
        // started intent.
        ShadowActivity.IntentForResult pick = shadow.getNextStartedActivityForResult();
        assertEquals(Crop.REQUEST_PICK, pick.requestCode);
        shadow.receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));

        ShadowActivity.IntentForResult crop = shadow.getNextStartedActivityForResult();
        assertEquals(Crop.REQUEST_CROP, crop.requestCode);
        assertEquals(Uri.fromFile(picked), crop.intent.getData());
        // No crop activity runs here, so the test writes the cropped bytes itself to the output
        // uri that the crop intent names.
        Uri output = crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        Files.write(new File(output.getPath()).toPath(), png());
        // The reply carries the same output uri in EXTRA_OUTPUT, which is where the activity picks
        // up the cropped file.
        shadow.receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra(MediaStore.EXTRA_OUTPUT, output));

        assertTrue(AppRun.waitFor(() -> me.get("imgHead").getAsString().startsWith("files/upload/"), 5000));
        // The uploaded bytes must equal the app's private image.png, which shows that this is the
        // file that gets uploaded.
        assertArrayEquals(Files.readAllBytes(edit.getFileStreamPath("image.png").toPath()),
                server.files.get(me.get("imgHead").getAsString()));
        assertTrue(AppRun.waitFor(() -> edit.getString(R.string.success).equals(ShadowToast.getTextOfLatestToast()), 3000));
        // The cached avatar is the server's base URL followed by the relative path stored in
        // imgHead.
        assertEquals(server.baseUrl() + me.get("imgHead").getAsString(), BaseApplication.getUser_2().getImgHead());
    }

    @Test
    public void sexChangeWithTheServerUnreachableShowsNoDataAndKeepsTheSex() {
        server.offline = true;
        edit.findViewById(R.id.self_sex).performClick();
        chooseInSheet(edit.getString(R.string.female));
        assertTrue(AppRun.waitFor(() -> edit.getString(R.string.get_no_data).equals(ShadowToast.getTextOfLatestToast()), 5000));
        // After the failed save, both the stored code and the label stay male.
        assertEquals("1", me.get("sex").getAsString());
        assertEquals(edit.getString(R.string.male), shown(R.id.self_sex_text));
    }

    /** A small real PNG, as a camera or gallery file would be. */
    static byte[] png() throws Exception {
        // Builds a 64x48 gradient in which red is x*4 (at most 252) and green is y*5 (at most
        // 235), so each channel fits in a byte. For example, pixel (10,3) gets red 40, green 15
        // and blue 0x80.
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(64, 48, java.awt.image.BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 64; x++) {
            for (int y = 0; y < 48; y++) {
                image.setRGB(x, y, (x * 4) << 16 | (y * 5) << 8 | 0x80);
            }
        }
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        // ImageIO writes real PNG bytes, so any code that decodes the picked or cropped file gets
        // a valid image.
        javax.imageio.ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    @After
    public void settle() {
        AppRun.settle();
    }
}
