/*
 * Checks a comment's reply list and the reply screen reached from it, against two comments seeded
 * on work 701, one with 21 replies and one with none. The list screen shows the comment from its
 * intent extras and loads replies 20 a page. Its top button opens ReplyActivity, where the button
 * with the same id sends the text in the box. Tests cover paging, posting and listing a reply,
 * blank text, signed-out use and an unreachable server. Afterwards the seeded comments go, along
 * with every reply whose comment id starts with rt-.
 */
package com.talrivik.tosingpk.module.ui.origin;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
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

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The replies to a comment, listed 20 a page, and replying to it. */
@RunWith(RobolectricTestRunner.class)
public class ReplyCommentActivityTest {

    private final StandInServer server = AppRun.server();

    @Before
    public void comments() {
        AppRun.signIn("10001");
        // 21 replies fill one page of 20 and leave 1 for load more.
        comment("rt-many", 21);
        comment("rt-none", 0);
    }

    @After
    public void restore() {
        server.offline = false;
        server.list("comments").remove(server.find("comments", "id", "rt-many"));
        server.list("comments").remove(server.find("comments", "id", "rt-none"));
        // Iterates a deep copy so removals don't disturb the loop; Gson compares JsonObjects by
        // their members, so removing a copied element removes the matching original.
        for (JsonElement r : server.list("commentReplies").deepCopy()) {
            // Catches replies to both seeded comments, including any a test posted.
            if (r.getAsJsonObject().get("commentId").getAsString().startsWith("rt-")) {
                server.list("commentReplies").remove(r);
            }
        }
    }

    /** A comment by Mei on work 701, with its replies by Lin. */
    private void comment(String id, int replies) {
        JsonObject c = new JsonObject();
        c.addProperty("id", id);
        c.addProperty("originalId", "701");
        c.addProperty("userId", "10002");
        c.addProperty("userName", "Mei");
        c.addProperty("content", "Sang along");
        c.addProperty("createDate", "2024-05-01 20:00:00");
        c.addProperty("type", "1");
        server.list("comments").add(c);
        // Replies are numbered from 1, so the first row reads Thanks 1 and the 21st reads Thanks
        // 21.
        for (int i = 1; i <= replies; i++) {
            JsonObject r = new JsonObject();
            r.addProperty("commentId", id);
            r.addProperty("userName", "Lin");
            r.addProperty("remark", "Thanks " + i);
            r.addProperty("createDate", "2024-05-02 10:00:00");
            server.list("commentReplies").add(r);
        }
    }

    private static Intent list(String commentId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReplyCommentActivity.class);
        // The list screen takes the comment's id and its display fields from these extras; the
        // image url is left empty.
        intent.putExtra("yc_id", commentId);
        intent.putExtra("commentUserId", "10002");
        intent.putExtra("yc_imagerurl", "");
        intent.putExtra("yc_name", "Mei");
        intent.putExtra("yc_times", "2024-05-01 20:00:00");
        intent.putExtra("yc_content", "Sang along");
        return intent;
    }

    private static Activity replyTo(String commentId) throws Exception {
        Activity list = AppRun.open(list(commentId));
        // On the list screen this button opens the reply screen, and the intent it starts is then
        // opened as an activity so it can be driven.
        list.findViewById(R.id.back_next_left).performClick();
        Intent reply = AppRun.nextStarted(2000);
        assertEquals(ReplyActivity.class.getName(), reply.getComponent().getClassName());
        return AppRun.open(reply);
    }

    private static void send(Activity reply, String text) {
        ((EditText) reply.findViewById(R.id.edit_centent)).setText(text);
        // On the reply screen the same id sends the text in the box.
        reply.findViewById(R.id.back_next_left).performClick();
    }

    private static String box(Activity a) {
        return ((EditText) a.findViewById(R.id.edit_centent)).getText().toString();
    }

    private static int rows(Activity a) {
        ListAdapter adapter = ((ListView) a.findViewById(R.id.lv_reply_comment_list)).getAdapter();
        return adapter == null ? 0 : adapter.getCount();
    }

    private static List<String> row(Activity a, int position) {
        ListView list = a.findViewById(R.id.lv_reply_comment_list);
        List<String> texts = new ArrayList<>();
        collect(list.getAdapter().getView(position, null, list), texts);
        return texts;
    }

    private static void collect(View v, List<String> out) {
        if (v instanceof TextView) {
            out.add(((TextView) v).getText().toString());
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            collect(((ViewGroup) v).getChildAt(i), out);
        }
    }

    @Test
    public void listsTheRepliesTwentyAPageAndLoadsTheRest() throws Exception {
        Activity a = AppRun.open(list("rt-many"));
        // The comment text from the extras shows above the first 20 replies.
        assertTrue(AppRun.waitFor(() -> rows(a) == 20, 5000));
        assertTrue(AppRun.texts(a.getWindow().getDecorView()).contains("Sang along"));
        assertTrue(row(a, 0).contains("Thanks 1"));
        TwinklingRefreshLayout refresh = a.findViewById(R.id.refreshLayout);
        refresh.startLoadMore();
        // Load more adds the 21st reply; one more load finds none and toasts no_more_data.
        assertTrue(AppRun.waitFor(() -> rows(a) == 21, 6000));
        assertTrue(row(a, 20).contains("Thanks 21"));
        refresh.startLoadMore();
        assertTrue(AppRun.waitFor(() -> a.getString(R.string.no_more_data).equals(ShadowToast.getTextOfLatestToast()), 6000));
    }

    @Test
    public void aReplyIsPostedAndListed() throws Exception {
        Activity reply = replyTo("rt-none");
        assertTrue(AppRun.texts(reply.getWindow().getDecorView()).contains("Sang along"));
        // The text ends in a surrogate pair, so a character outside the Basic Multilingual Plane
        // must survive both posting and listing; a sent reply finishes the screen.
        send(reply, "Thank you \uD83C\uDFB5");
        assertTrue(AppRun.waitFor(reply::isFinishing, 5000));
        // A new list screen shows the single reply under the name Lin, the signed-in user.
        Activity list = AppRun.open(list("rt-none"));
        assertTrue(AppRun.waitFor(() -> rows(list) == 1, 5000));
        assertTrue(row(list, 0).containsAll(Arrays.asList("Lin", "Thank you \uD83C\uDFB5")));
    }

    @Test
    public void aBlankReplyIsNotSent() throws Exception {
        Activity reply = replyTo("rt-none");
        // Spaces alone count as blank: the screen toasts this exact text, stays open, and no reply
        // is stored.
        send(reply, "   ");
        assertTrue(AppRun.waitFor(() -> "回复内容不能为空。".equals(ShadowToast.getTextOfLatestToast()), 3000));
        assertFalse(reply.isFinishing());
        assertTrue(server.find("commentReplies", "commentId", "rt-none") == null);
    }

    @Test
    public void signedOutTheReplyListSendsToLogin() throws Exception {
        AppRun.signOut();
        // Also clears the locally saved user, so no sign-in remains anywhere.
        SharedPrefManager.getInstance().saveUserToLocal(null);
        // Signed out, the list's button leads to the sign-in screen instead of the reply screen.
        AppRun.open(list("rt-none")).findViewById(R.id.back_next_left).performClick();
        assertEquals(LoginIndexActivity.class.getName(), AppRun.nextStarted(2000).getComponent().getClassName());
    }

    @Test
    public void signedOutAReplyIsNotSent() throws Exception {
        Activity reply = replyTo("rt-none");
        // Signing out after the reply screen has opened: sending keeps the text in the box and
        // toasts this exact text.
        AppRun.signOut();
        SharedPrefManager.getInstance().saveUserToLocal(null);
        send(reply, "Thanks");
        assertTrue(AppRun.waitFor(() -> "Thanks".equals(box(reply)), 3000));
        assertEquals("未登录或者登录状态出错。", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void unreachableServerKeepsTheReplyInTheBox() throws Exception {
        Activity reply = replyTo("rt-none");
        // With the server unreachable the text stays in the box and the screen doesn't finish.
        server.offline = true;
        send(reply, "Thanks");
        assertTrue(AppRun.waitFor(() -> "Thanks".equals(box(reply)), 5000));
        assertFalse(reply.isFinishing());
    }

    @Test
    public void unreachableServerLeavesTheListEmptyWithANotice() throws Exception {
        server.offline = true;
        Activity a = AppRun.open(list("rt-many"));
        // A failed first page toasts this exact text and leaves no rows.
        assertTrue(AppRun.waitFor(() -> "联网登录出现网络异常错误".equals(ShadowToast.getTextOfLatestToast()), 5000));
        assertEquals(0, rows(a));
    }

    @Test
    public void loadMoreAfterAFailedFirstPageLoadsIt() throws Exception {
        server.offline = true;
        Activity a = AppRun.open(list("rt-many"));
        assertTrue(AppRun.waitFor(() -> "联网登录出现网络异常错误".equals(ShadowToast.getTextOfLatestToast()), 5000));
        // Back online, load more after the failed first load brings the first page, starting at
        // Thanks 1, rather than the second.
        server.offline = false;
        ((TwinklingRefreshLayout) a.findViewById(R.id.refreshLayout)).startLoadMore();
        assertTrue(AppRun.waitFor(() -> rows(a) == 20, 6000));
        assertTrue(row(a, 0).contains("Thanks 1"));
    }

    @After
    public void settle() {
        AppRun.settle();
    }
}
