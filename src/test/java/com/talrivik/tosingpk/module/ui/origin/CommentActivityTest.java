/*
 * Runs CommentActivity for work "701" of user "10002" with user "10001" signed in, and checks what
 * reaches the server's "comments" list. A preset phrase plus typed emoji is posted and the screen
 * finishes with result code 13. An empty or blank box, no signed-in user, or an offline server
 * posts nothing and keeps the screen open. Two tests read the new-package count in the emoji
 * keyboard, which follows the server's "emojiPackages" list. signIn() snapshots that list and the
 * comment count before each test, and restore() puts the list back and sets the server online.
 */
package com.talrivik.tosingpk.module.ui.origin;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.talrivik.tosingpk.AppRun;
import com.talrivik.tosingpk.R;
import com.talrivik.tosingpk.common.utils.SharedPrefManager;
import com.talrivik.tosingpk.standin.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Commenting on a work (text, preset phrases, emoji) through the emoji SDK's box and send button, and the SDK's new-emoji tip. */
@RunWith(RobolectricTestRunner.class)
public class CommentActivityTest {

    private final StandInServer server = AppRun.server();
    /**
     * A deep copy, so the entries removed by noNewEmojiPackagesGiveNoTip are kept for restore().
     */
    private JsonArray emojiPackages;
    /**
     * The comment count before the test; checks compare against it, and a new comment is expected
     * at this index.
     */
    private int comments;

    @Before
    public void signIn() {
        AppRun.signIn("10001");
        emojiPackages = server.list("emojiPackages").deepCopy();
        comments = server.list("comments").size();
    }

    @After
    public void restore() {
        server.offline = false;
        // JsonObject.add replaces the existing "emojiPackages" member with the saved copy.
        server.state.add("emojiPackages", emojiPackages);
    }

    private static Activity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommentActivity.class);
        intent.putExtra("originalUserId", "10002");
        intent.putExtra("workId", "701");
        // setup() takes the activity through creation until it is visible before the test touches
        // it.
        return Robolectric.buildActivity(CommentActivity.class, intent).setup().get();
    }

    /**
     * Returns the first view, depth-first, whose text equals text, or null; the loop condition
     * stops at once for views that are not ViewGroups. Callers click the result directly, so a
     * missing phrase ends in a NullPointerException.
     */
    private static View phrase(View v, String text) {
        if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = phrase(((ViewGroup) v).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * append keeps whatever the box already holds, so a tapped phrase stays in front of the typed
     * text before back_next_left is tapped.
     */
    private static void send(Activity a, String typed) {
        ((EditText) a.findViewById(R.id.edit_centent)).append(typed);
        a.findViewById(R.id.back_next_left).performClick();
    }

    @Test
    public void postsPhraseAndEmojiThatShowInTheWorksComments() {
        Activity a = open();
        phrase(a.findViewById(R.id.ll_list_show), "Great singing").performClick();
        // After the phrase, append adds a space and one emoji written as a surrogate pair, which
        // gives the content checked below.
        send(a, " \uD83C\uDFA4");
        assertTrue(AppRun.waitFor(a::isFinishing, 5000));
        assertEquals(13, shadowOf(a).getResultCode());
        // Exactly one comment is added, at the old count's index, with the sender and work ids.
        assertEquals(comments + 1, server.list("comments").size());
        JsonObject posted = server.list("comments").get(comments).getAsJsonObject();
        assertEquals("Great singing \uD83C\uDFA4", posted.get("content").getAsString());
        assertEquals("10001", posted.get("userId").getAsString());
        assertEquals("701", posted.get("originalId").getAsString());
    }

    @Test
    public void anEmptyBoxSendsNothing() {
        Activity a = open();
        a.findViewById(R.id.back_next_left).performClick();
        // The condition never holds, so this only lets 1000 ms pass for any late send to show up.
        AppRun.waitFor(() -> false, 1000);
        assertFalse(a.isFinishing());
        assertEquals(comments, server.list("comments").size());
    }

    @Test
    public void aBlankCommentIsRefusedAndTheScreenStays() {
        Activity a = open();
        send(a, "   ");
        AppRun.waitFor(() -> false, 1500);
        assertFalse(a.isFinishing());
        assertEquals(comments, server.list("comments").size());
    }

    @Test
    public void signedOutTheCommentIsNotSentAndStaysInTheBox() {
        AppRun.signOut();
        // Clears the locally saved user as well as signing out, so no local user is left when the
        // screen opens.
        SharedPrefManager.getInstance().saveUserToLocal(null);
        Activity a = open();
        send(a, "Lovely");
        // The text must be back in the box and the toast must be login_fail_or_not, with no
        // comment added.
        assertTrue(AppRun.waitFor(() -> "Lovely".equals(((EditText) a.findViewById(R.id.edit_centent)).getText().toString()), 3000));
        assertEquals(a.getString(R.string.login_fail_or_not), ShadowToast.getTextOfLatestToast());
        assertEquals(comments, server.list("comments").size());
    }

    @Test
    public void unreachableServerPutsTheCommentBackInTheBox() {
        Activity a = open();
        server.offline = true;
        send(a, "Lovely");
        // After the failed request the typed text must be back in the box and the screen must stay
        // open.
        assertTrue(AppRun.waitFor(() -> "Lovely".equals(((EditText) a.findViewById(R.id.edit_centent)).getText().toString()), 5000));
        assertFalse(a.isFinishing());
    }

    @Test
    public void theEmojiKeyboardShowsHowManyNewEmojiPackagesThereAre() {
        Activity a = open();
        a.findViewById(R.id.iv_emoji).performClick();
        View keyboard = a.findViewById(R.id.chat_msg_input_box);
        // With the list left whole, the keyboard must show "2"; the next test removes two entries
        // and expects no text at all.
        assertTrue(AppRun.waitFor(() -> AppRun.texts(keyboard).contains("2"), 5000));
    }

    @Test
    public void noNewEmojiPackagesGiveNoTip() {
        // Removing index 0 twice drops the first two entries; restore() puts them back.
        server.list("emojiPackages").remove(0);
        server.list("emojiPackages").remove(0);
        Activity a = open();
        a.findViewById(R.id.iv_emoji).performClick();
        View keyboard = a.findViewById(R.id.chat_msg_input_box);
        AppRun.waitFor(() -> false, 1500);
        assertTrue(keyboard.isShown());
        // The keyboard must be visible yet hold no text, so no count tip is shown.
        assertTrue(AppRun.texts(keyboard).isEmpty());
    }

    @After
    public void settle() {
        AppRun.settle();
    }
}
