/*
 * Tests the feedback screen reached from settings. Reasons come from the server, each row can be
 * ticked and given a remark, and the send button either posts the chosen ids and remarks or shows
 * why it could not. Setup goes through the settings row to the screen and waits for the server's
 * three reasons. Before that, it deletes any feedback user 10001 sent earlier, so each test can
 * look up a fresh record. Restore undoes the offline flag and the openId change made by the
 * refusal test.
 */
package com.talrivik.tosingpk.module.ui.personal.setting;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.talrivik.tosingpk.AppRun;
import com.talrivik.tosingpk.R;
import com.talrivik.tosingpk.standin.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Feedback, from the settings screen: reasons picked from the server's list, each with a remark. */
@RunWith(RobolectricTestRunner.class)
public class AdviceFeedBackActivityTest {

    private final StandInServer server = AppRun.server();
    private Activity feedback;
    private ListView list;

    @Before
    public void openFeedback() throws Exception {
        AppRun.signIn("10001");
        // With the old record gone, a null lookup later means nothing was sent.
        server.list("feedbacks").remove(server.find("feedbacks", "userId", "10001"));
        Activity settings = AppRun.open(new Intent(RuntimeEnvironment.getApplication(), SettingIndex.class));
        settings.findViewById(R.id.self_advice_feedback).performClick();
        Intent intent = AppRun.nextStarted(5000);
        assertNotNull("nothing opened", intent);
        assertEquals(AdviceFeedBackActivity.class.getName(), intent.getComponent().getClassName());
        feedback = AppRun.open(intent);
        list = feedback.findViewById(R.id.lv_whistle_blowing);
        // All tests index rows 0 to 2, so setup waits for exactly three.
        assertTrue(AppRun.waitFor(() -> list.getAdapter().getCount() == 3, 5000));
    }

    @After
    public void restore() {
        server.offline = false;
        server.find("users", "userId", "10001").addProperty("openId", "open10001");
    }

    private View row(int position) {
        // Builds a new row view from the adapter with no recycled view. The tests rely on clicks
        // on it reaching the adapter's items, not the row shown on screen.
        return list.getAdapter().getView(position, null, list);
    }

    private void pick(int position, String remark) {
        View row = row(position);
        // Tapping the name ticks the reason, and the remark goes into the row's edit field.
        row.findViewById(R.id.tv_type_name).performClick();
        ((TextView) row.findViewById(R.id.edit_centent)).setText(remark);
    }

    private static void assertToast(String text) {
        AppRun.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()), 5000);
        assertEquals(text, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pickedReasonsWithRemarksAreSent() {
        assertEquals("The app is slow", ((TextView) row(0).findViewById(R.id.tv_type_name)).getText().toString());
        pick(0, "Takes long to open");
        pick(2, "More songs please");
        feedback.findViewById(R.id.back_next_left).performClick();
        assertToast("提交成功，谢谢您的反馈！");
        JsonObject sent = server.find("feedbacks", "userId", "10001");
        // Ids are joined with commas in list order and remarks with "||". Picks 0 and 2 therefore
        // give "f1,f3" and "Takes long to open||More songs please".
        assertEquals("f1,f3", sent.get("questionId").getAsString());
        assertEquals("Takes long to open||More songs please", sent.get("content").getAsString());
        assertEquals("android", sent.get("clientType").getAsString());
        // A successful send closes the screen.
        assertTrue(feedback.isFinishing());
    }

    @Test
    public void emptyRemarkIsSentAsNoDescription() {
        // Ticking the box alone, with no remark, sends a fixed placeholder as the content.
        row(1).findViewById(R.id.cb_check).performClick();
        feedback.findViewById(R.id.back_next_left).performClick();
        assertToast("提交成功，谢谢您的反馈！");
        assertEquals("f2", server.find("feedbacks", "userId", "10001").get("questionId").getAsString());
        assertEquals("没有描述", server.find("feedbacks", "userId", "10001").get("content").getAsString());
    }

    @Test
    public void reasonWithoutTextDoesNotDropTheNextOnesText() {
        row(0).findViewById(R.id.cb_check).performClick();
        pick(2, "More songs please");
        feedback.findViewById(R.id.back_next_left).performClick();
        assertToast("提交成功，谢谢您的反馈！");
        // Row 0 is ticked without a remark and row 2 with one. Both ids go out, but the content
        // holds only row 2's remark, with no empty piece before it.
        assertEquals("f1,f3", server.find("feedbacks", "userId", "10001").get("questionId").getAsString());
        assertEquals("More songs please", server.find("feedbacks", "userId", "10001").get("content").getAsString());
    }

    @Test
    public void nothingPickedSendsNothing() {
        feedback.findViewById(R.id.back_next_left).performClick();
        // Read at once without waiting, since this refusal happens on the device before any
        // request is made.
        assertEquals("请选择相关内容", ShadowToast.getTextOfLatestToast());
        assertEquals(null, server.find("feedbacks", "userId", "10001"));
    }

    @Test
    public void refusalFromTheServerIsShown() {
        // A different openId on the server makes it refuse the session. Its "not signed in"
        // message then shows and no record is stored.
        server.find("users", "userId", "10001").addProperty("openId", "elsewhere");
        pick(0, "Slow");
        feedback.findViewById(R.id.back_next_left).performClick();
        assertToast("not signed in");
        assertEquals(null, server.find("feedbacks", "userId", "10001"));
    }

    @Test
    public void unreachableServerIsShown() {
        server.offline = true;
        pick(0, "Slow");
        feedback.findViewById(R.id.back_next_left).performClick();
        assertToast("联网登录出现网络异常错误");
    }

    @Test
    public void listThatCannotBeReadSaysSo() throws Exception {
        server.offline = true;
        // A second screen is opened while offline, so the reason list itself fails to load and
        // stays empty.
        Activity again = AppRun.open(new Intent(RuntimeEnvironment.getApplication(), AdviceFeedBackActivity.class));
        assertToast("联网登录出现网络异常错误");
        assertEquals(0, ((ListView) again.findViewById(R.id.lv_whistle_blowing)).getAdapter().getCount());
    }

    @After
    public void settle() {
        AppRun.settle();
    }
}
