/*
 * Drives the report screen against the server and checks what reaches the server's "reports" list.
 * Most tests open it for work 701 signed in as 10001 and wait for its four reasons. They then pick
 * rows by clicking each row's content view and press one of two send buttons. Last, they check the
 * toast, whether the screen finishes, and the new report's fields. The report count taken in
 * signIn is the baseline for every later count and index.
 */
package com.talrivik.tosingpk.module.ui.origin;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.talrivik.tosingpk.AppRun;
import com.talrivik.tosingpk.R;
import com.talrivik.tosingpk.common.utils.SharedPrefManager;
import com.talrivik.tosingpk.module.ui.loginauth.LoginIndexActivity;
import com.talrivik.tosingpk.standin.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Reporting a work: the reasons loaded from the server, one or more picked, the report sent. */
@RunWith(RobolectricTestRunner.class)
public class WhistleBlowingActivityListTest {

    private final StandInServer server = AppRun.server();
    /**
     * Size of the server's "reports" list before the test acts; lastReport reads the new entry at
     * this index.
     */
    private int reports;

    @Before
    public void signIn() {
        AppRun.signIn("10001");
        // Taken after signing in but before any screen opens, so nothing the screen sends is
        // already counted.
        reports = server.list("reports").size();
    }

    @After
    public void online() {
        // Clears the offline flag so a test that cut the server off does not leak into the next
        // one; JUnit runs both @After methods, in no set order.
        server.offline = false;
    }

    private static Activity open() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WhistleBlowingActivityList.class);
        intent.putExtra("id", "701");
        intent.putExtra("ycVipId", "10002");
        intent.putExtra("name", "Moonlight");
        Activity a = AppRun.open(intent);
        // Fails the test unless all four reasons load within 5 s, so callers can rely on positions
        // 0 to 3 existing.
        assertTrue(AppRun.waitFor(() -> reasons(a) == 4, 5000));
        return a;
    }

    private static int reasons(Activity a) {
        ListAdapter adapter = ((ListView) a.findViewById(R.id.lv_whistle_blowing)).getAdapter();
        // Before the reasons arrive the list may have no adapter; 0 lets the waitFor condition be
        // polled without a null check elsewhere.
        return adapter == null ? 0 : adapter.getCount();
    }

    private static void pick(Activity a, int position) {
        ListView list = a.findViewById(R.id.lv_whistle_blowing);
        // getView with a null convertView inflates a fresh row; the click goes to that row's
        // tv_show_content view rather than through the ListView's item click.
        View row = list.getAdapter().getView(position, null, list);
        row.findViewById(R.id.tv_show_content).performClick();
    }

    private JsonObject lastReport() {
        // Asserts exactly one report was added: with 3 before the test, the size must be 4 and the
        // new report sits at index 3.
        assertEquals(reports + 1, server.list("reports").size());
        return server.list("reports").get(reports).getAsJsonObject();
    }

    @Test
    public void aPickedReasonIsReported() throws Exception {
        Activity a = open();
        pick(a, 1);
        a.findViewById(R.id.bt_send_all).performClick();
        assertTrue(AppRun.waitFor(a::isFinishing, 5000));
        assertEquals("report received", ShadowToast.getTextOfLatestToast());
        JsonObject report = lastReport();
        // The second row (position 1) is expected to send the single question id q2.
        assertEquals("[\"q2\"]", report.get("questionIds").toString());
        assertEquals("701", report.get("originalId").getAsString());
        assertEquals("10001", report.get("userId").getAsString());
    }

    @Test
    public void theOtherReasonTakesAWrittenRemark() throws Exception {
        Activity a = open();
        // Position 3, the last reason, is sent with the separate other-content button together
        // with the text in edit_centent.
        pick(a, 3);
        ((EditText) a.findViewById(R.id.edit_centent)).setText("Sings off key on purpose");
        a.findViewById(R.id.bt_send_other_content).performClick();
        assertTrue(AppRun.waitFor(a::isFinishing, 5000));
        JsonObject report = lastReport();
        assertEquals("[\"q4\"]", report.get("questionIds").toString());
        assertEquals("Sings off key on purpose", report.get("remark").getAsString());
    }

    @Test
    public void noReasonPickedIsNotSent() throws Exception {
        Activity a = open();
        a.findViewById(R.id.bt_send_all).performClick();
        assertEquals(a.getString(R.string.input_report_content), ShadowToast.getTextOfLatestToast());
        // The condition never holds, so this waits out the full second, giving any wrongly started
        // send time to finish or reach the server before the checks below.
        AppRun.waitFor(() -> false, 1000);
        assertFalse(a.isFinishing());
        assertEquals(reports, server.list("reports").size());
    }

    @Test
    public void signedOutTheReportSendsToLogin() throws Exception {
        Activity a = open();
        AppRun.signOut();
        // Also clears the locally saved user, so the screen finds no signed-in user when the send
        // button is pressed.
        SharedPrefManager.getInstance().saveUserToLocal(null);
        pick(a, 0);
        a.findViewById(R.id.bt_send_all).performClick();
        // The press starts the login screen instead of sending, and the report count stays at its
        // baseline.
        assertEquals(LoginIndexActivity.class.getName(), AppRun.nextStarted(2000).getComponent().getClassName());
        assertEquals(reports, server.list("reports").size());
    }

    @Test
    public void unreachableServerShowsNoReasons() throws Exception {
        server.offline = true;
        // Opened without id, ycVipId or name extras, after going offline, so the first reason
        // request already fails.
        Activity a = AppRun.open(new Intent(RuntimeEnvironment.getApplication(), WhistleBlowingActivityList.class));
        assertTrue(AppRun.waitFor(() -> a.getString(R.string.get_no_data).equals(ShadowToast.getTextOfLatestToast()), 5000));
        // No reasons reach the list, whether the adapter is missing or empty.
        assertEquals(0, reasons(a));
    }

    @After
    public void settle() {
        AppRun.settle();
    }
}
