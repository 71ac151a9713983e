/*
 * Checks the list of users whom 10001 follows, building follows through the other user's home page
 * rather than seeding the server. Each test fixes the device id and signs in as 10001. A follow is
 * made by clicking the follow view on a HisHomeActivity page. AttentionActivity is then opened
 * from the personal screen and its rows are read back by name. cleanUp waits briefly, then removes
 * every follow whose userId is 10001, so follows never carry into the next test.
 */
package com.talrivik.tosingpk.module.ui.personal;

import android.app.Dialog;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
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
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Those the signed-in user follows: follow and unfollow on their pages show here; the search within them. */
@RunWith(RobolectricTestRunner.class)
public class AttentionActivityTest {

    private final StandInServer server = AppRun.server();

    @Before
    public void signIn() {
        // Every test runs with the same secure ANDROID_ID, set before signing in.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "device13");
        AppRun.signIn("10001");
    }

    @After
    public void cleanUp() {
        AppRun.waitFor(() -> false, 400); // late image loads and replies land in this test, not the next
        server.offline = false;
        // The iterator's remove deletes matching entries in place while walking the list.
        for (Iterator<JsonElement> it = server.list("follows").iterator(); it.hasNext(); ) {
            if ("10001".equals(it.next().getAsJsonObject().get("userId").getAsString())) {
                it.remove();
            }
        }
    }

    private static AttentionActivity open() throws Exception {
        return (AttentionActivity) AppRun.open(PersonalActivityTest.started(R.id.personal_attention));
    }

    private static HisHomeActivity his(String hisId) throws Exception {
        HisHomeActivity page = (HisHomeActivity) AppRun.open(
                new Intent(RuntimeEnvironment.getApplication(), HisHomeActivity.class).putExtra("hisId", hisId));
        TextView follow = (TextView) page.findViewById(R.id.his_activity_atten);
        // A page counts as ready once the follow view has text; tests then compare that text with
        // the followed and not-followed labels.
        assertTrue(AppRun.waitFor(() -> follow.getText().length() > 0, 5000));
        return page;
    }

    private static View row(ListView lv, int position) {
        // A ListView creates its row views only during layout, so it is measured and laid out
        // 20000 px tall to create every row; child index then equals adapter position.
        lv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        lv.layout(0, 0, 1080, 20000);
        return lv.getChildAt(position);
    }

    private static List<String> names(AttentionActivity page) {
        List<String> out = new ArrayList<>();
        ListView lv = (ListView) page.findViewById(R.id.activity_personal_lv);
        // A hidden list or one without an adapter gives an empty result, which the offline test
        // relies on.
        if (lv.getVisibility() == View.VISIBLE && lv.getAdapter() != null) {
            for (int i = 0; i < lv.getAdapter().getCount(); i++) {
                out.add(((TextView) row(lv, i).findViewById(R.id.tv_name)).getText().toString());
            }
        }
        return out;
    }

    /**
     * Depth-first search for the first Button whose label matches exactly; null when there is
     * none.
     */
    private static Button button(View v, String text) {
        if (v instanceof Button && text.equals(((Button) v).getText().toString())) {
            return (Button) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                Button b = button(((ViewGroup) v).getChildAt(i), text);
                if (b != null) {
                    return b;
                }
            }
        }
        return null;
    }

    @Test
    public void followShowsHereAndUnfollowFromTheRowsPageRemovesIt() throws Exception {
        HisHomeActivity mei = his("10002");
        mei.findViewById(R.id.his_activity_atten).performClick();
        assertTrue(AppRun.waitFor(() -> "关注成功".equals(ShadowToast.getTextOfLatestToast()), 5000));

        AttentionActivity page = open();
        assertTrue(AppRun.waitFor(() -> names(page).equals(Collections.singletonList("Mei")), 5000));
        // Clicking the single row starts HisHomeActivity for that user, with hisId 10002.
        row((ListView) page.findViewById(R.id.activity_personal_lv), 0).performClick();
        Intent next = AppRun.nextStarted(2000);
        assertEquals(HisHomeActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("10002", next.getStringExtra("hisId"));

        HisHomeActivity again = (HisHomeActivity) AppRun.open(next);
        TextView follow = (TextView) again.findViewById(R.id.his_activity_atten);
        // The reopened page first shows the followed label.
        assertTrue(AppRun.waitFor(() -> "已关注".equals(follow.getText().toString()), 5000));
        follow.performClick();
        // Unfollowing asks for confirmation; the dialog button labelled with the sure string
        // confirms it.
        Dialog confirm = ShadowDialog.getLatestDialog();
        button(confirm.getWindow().getDecorView(), again.getString(R.string.sure)).performClick();
        assertTrue(AppRun.waitFor(() -> "关注TA".equals(follow.getText().toString()), 5000));

        AttentionActivity after = open();
        // With the only follow gone, the list's default view is shown instead of rows.
        assertTrue(AppRun.waitFor(() -> after.findViewById(R.id.fragment_works_default).getVisibility() == View.VISIBLE, 5000));
    }

    @Test
    public void searchFindsFollowedByName() throws Exception {
        his("10002").findViewById(R.id.his_activity_atten).performClick();
        assertTrue(AppRun.waitFor(() -> "关注成功".equals(ShadowToast.getTextOfLatestToast()), 5000));
        his("10003").findViewById(R.id.his_activity_atten).performClick();
        // Two toasts in all means the second follow has been answered as well.
        assertTrue(AppRun.waitFor(() -> ShadowToast.shownToastCount() == 2, 5000));
        AttentionActivity page = open();
        assertTrue(AppRun.waitFor(() -> names(page).size() == 2, 5000));
        ((TextView) page.findViewById(R.id.emoji_edit)).setText("me");
        assertTrue(AppRun.waitFor(() -> names(page).equals(Collections.singletonList("Mei")), 5000));
    }

    @Test
    public void unreachableServerShowsAToast() throws Exception {
        // The intent is built and the queue settled while online, so only the page's own load
        // meets the offline server.
        Intent follows = PersonalActivityTest.started(R.id.personal_attention);
        AppRun.settle();
        server.offline = true;
        AttentionActivity page = (AttentionActivity) AppRun.open(follows);
        assertTrue(AppRun.waitFor(() -> ShadowToast.shownToastCount() > 0, 5000));
        // Nothing is listed when the load fails.
        assertTrue(names(page).isEmpty());
    }

    @After
    public void settle() {
        AppRun.settle();
    }
}
