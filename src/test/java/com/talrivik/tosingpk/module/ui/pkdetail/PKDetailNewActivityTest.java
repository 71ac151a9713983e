/*
 * Covers PKDetailNewActivity for new contest 503 against StandInServer: the details it shows,
 * sharing after the permission request is granted, and the contact-phone dialog. submitPhone taps
 * the phone link, fills the first EditText that find reaches in the dialog and presses Next. Tests
 * then check the toast and the activityPhone field of user 10001 on the server. tearDown removes
 * that field, so each test starts without a stored phone.
 */
package com.talrivik.tosingpk.module.ui.pkdetail;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.talrivik.tosingpk.AppRun;
import com.talrivik.tosingpk.R;
import com.talrivik.tosingpk.standin.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A new contest: its details, share, and the contact phone a user gives for it. */
@RunWith(RobolectricTestRunner.class)
public class PKDetailNewActivityTest {

    private final StandInServer server = AppRun.server();
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "device17");
        AppRun.signIn("10001");
    }

    @After
    public void tearDown() {
        server.offline = false;
        // Removes any stored phone so has("activityPhone") is false at the start of the next test.
        server.find("users", "userId", "10001").remove("activityPhone");
    }

    private PKDetailNewActivity open() throws Exception {
        // Opens contest 503 with isOver 2.
        PKDetailNewActivity a = (PKDetailNewActivity) AppRun.open(new Intent(app, PKDetailNewActivity.class)
                .putExtra("pkid", "503").putExtra("isOver", "2"));
        // Waits for the contest title; the result is ignored so the offline test still gets the
        // activity back.
        AppRun.waitFor(() -> texts(a).contains("Summer PK"), 3000);
        return a;
    }

    private static List<String> texts(android.app.Activity a) {
        return AppRun.texts(a.getWindow().getDecorView());
    }

    /** Types a phone into the phone dialog and presses Next. */
    private void submitPhone(PKDetailNewActivity a, String phone) {
        a.findViewById(R.id.tv_look_info_phone).performClick();
        // The dialog's EditText is taken as the first one find reaches, searching depth first.
        ViewGroup dialog = (ViewGroup) ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ((EditText) find(dialog, EditText.class)).setText(phone);
        ArrayList<View> next = new ArrayList<>();
        dialog.findViewsWithText(next, app.getString(R.string.next_edit_iimage), View.FIND_VIEWS_WITH_TEXT);
        next.get(0).performClick();
    }

    @Test
    public void showsTheNewContestWithItsContactPhone() throws Exception {
        PKDetailNewActivity a = open();
        List<String> texts = texts(a);
        // Each line is a string resource prefix followed by the server's value, so both must
        // match.
        assertTrue(texts.toString(), texts.contains(app.getString(R.string.pk_new_text) + "10 days"));
        assertTrue(texts.toString(), texts.contains(app.getString(R.string.pk_new_text1) + "02088886666"));
        assertTrue(texts.toString(), texts.contains("Bronze microphone"));
    }

    @Test
    public void unreachableServerSaysSo() throws Exception {
        server.offline = true;
        open();
        AppRun.waitFor(() -> ShadowToast.getTextOfLatestToast() != null, 3000);
        assertEquals("联网登录出现网络异常错误", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareSharesTheContest() throws Exception {
        PKDetailNewActivity a = open();
        a.findViewById(R.id.back_next).performClick();
        // Answers the share button's permission request by granting everything it asked for, with
        // request code 123; the share dialog then appears.
        String[] asked = shadowOf(a).getLastRequestedPermission().requestedPermissions;
        int[] granted = new int[asked.length];
        Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
        a.onRequestPermissionsResult(123, asked, granted);
        // Picks item index 2 of the share dialog; the toast names the platform the share went to.
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(2);
        AppRun.waitFor(() -> false, 200);
        assertEquals("SINA 分享成功啦", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void submittingAPhoneStoresIt() throws Exception {
        PKDetailNewActivity a = open();
        submitPhone(a, "13900000017");
        // Waits up to 3000 ms for the saved toast, then checks the toast and the stored phone.
        AppRun.waitFor(() -> "Phone number saved".equals(ShadowToast.getTextOfLatestToast()), 3000);
        assertEquals("Phone number saved", ShadowToast.getTextOfLatestToast());
        assertEquals("13900000017", server.find("users", "userId", "10001").get("activityPhone").getAsString());
    }

    @Test
    public void anEmptyPhoneIsNotSent() throws Exception {
        PKDetailNewActivity a = open();
        submitPhone(a, "");
        // A fixed 500 ms wait, after which an empty phone must have produced no toast and no
        // stored field.
        AppRun.waitFor(() -> false, 500);
        assertNull(ShadowToast.getTextOfLatestToast());
        assertFalse(server.find("users", "userId", "10001").has("activityPhone"));
    }

    @Test
    public void anInvalidPhoneIsRefused() throws Exception {
        PKDetailNewActivity a = open();
        submitPhone(a, "12345");
        // A five-digit phone ends in the same toast as the offline case, and nothing is stored.
        AppRun.waitFor(() -> ShadowToast.getTextOfLatestToast() != null, 3000);
        assertEquals("联网登录出现网络异常错误", ShadowToast.getTextOfLatestToast());
        assertFalse(server.find("users", "userId", "10001").has("activityPhone"));
    }

    /**
     * Depth-first search: returns v itself if it is of the type, otherwise the first match among
     * its children in order, or null.
     */
    private static View find(View v, Class<?> type) {
        if (type.isInstance(v)) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @After
    public void settle() {
        AppRun.settle();
    }
}
