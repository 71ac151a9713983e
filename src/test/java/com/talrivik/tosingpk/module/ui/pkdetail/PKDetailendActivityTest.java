/*
 * Covers PKDetailendActivity for finished contest 502: its details, the winners fragment, the
 * TOP100 tab and closed entry. setUp adds two works for contest 502, 7501 by user 10002 with 8
 * flowers and 7502 by user 10001 with 3. tearDown removes every work whose id starts with 75. The
 * tests read the activity's mFragmentTheWinners and mFragmentTopWork views directly, so those
 * fields must stay reachable from the test package.
 */
package com.talrivik.tosingpk.module.ui.pkdetail;

import android.app.Application;
import android.content.Intent;
import android.provider.Settings;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.talrivik.tosingpk.AppRun;
import com.talrivik.tosingpk.R;
import com.talrivik.tosingpk.module.ui.origin.OriginDetailsActivity;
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
import java.util.Iterator;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** A finished contest: its details, its winners and its TOP100 works. */
@RunWith(RobolectricTestRunner.class)
public class PKDetailendActivityTest {

    private final StandInServer server = AppRun.server();
    private final Application app = RuntimeEnvironment.getApplication();

    /** Two works entered in the finished contest 502, Mei's with more flowers. */
    @Before
    public void setUp() {
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "device17");
        AppRun.signIn("10001");
        server.list("works").add(work("7501", "10002", 8));
        server.list("works").add(work("7502", "10001", 3));
    }

    /**
     * Builds a work for song 301 in activity 502 whose counts are all 0 except flowerCount, so
     * flowers alone separate the two works.
     */
    private static JsonElement work(String id, String userId, int flowers) {
        return JsonParser.parseString("{\"id\":\"" + id + "\",\"userId\":\"" + userId + "\",\"songId\":\"301\","
                + "\"songName\":\"Moonlight\",\"singerName\":\"Lin\",\"activityId\":\"502\",\"imgCover\":\"files/img/cover.png\","
                + "\"workUrl\":\"files/audio/song.wav\",\"likeCount\":0,\"flowerCount\":" + flowers
                + ",\"listenCount\":0,\"commentCount\":0}");
    }

    @After
    public void tearDown() {
        server.offline = false;
        // Removes through the iterator so the loop can keep walking the list; any id starting with
        // 75 goes, not only the two added.
        for (Iterator<JsonElement> it = server.list("works").iterator(); it.hasNext(); ) {
            if (it.next().getAsJsonObject().get("id").getAsString().startsWith("75")) {
                it.remove();
            }
        }
    }

    private PKDetailendActivity open() throws Exception {
        PKDetailendActivity a = (PKDetailendActivity) AppRun.open(new Intent(app, PKDetailendActivity.class)
                .putExtra("pkid", "502").putExtra("isOver", "1"));
        // The wait result is ignored, so the offline test still gets the activity and then checks
        // the toast.
        AppRun.waitFor(() -> texts(a).contains("Winter PK"), 3000);
        return a;
    }

    private static List<String> texts(android.app.Activity a) {
        return AppRun.texts(a.getWindow().getDecorView());
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheWinnersAndOpensAWinningWork() throws Exception {
        PKDetailendActivity a = open();
        assertTrue(texts(a).contains("Sing a winter song"));
        View winners = a.mFragmentTheWinners.getView();
        // Waits until the second winner's name is filled, which shows the winners have loaded.
        AppRun.waitFor(() -> text(winners, R.id.tv_winners_userName2).length() > 0, 3000);
        assertEquals("Mei", text(winners, R.id.tv_winners_userName1));
        assertEquals("获得：Gold microphone", text(winners, R.id.tv_winners_prizeName1));
        assertEquals("Lin", text(winners, R.id.tv_winners_userName2));
        assertEquals("Moonlight", text(winners, R.id.tv_winners_songName2));

        // Tapping the second winner must open the work page with both work ids, 7501 then 7502,
        // and position 1.
        winners.findViewById(R.id.ll_head_winner2).performClick();
        Intent next = AppRun.nextStarted(2000);
        assertEquals(OriginDetailsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(Arrays.asList("7501", "7502"), next.getStringArrayListExtra("workIds"));
        assertEquals(1, next.getIntExtra("postion", -1));
    }

    @Test
    public void top100ListsTheWorksByFlowers() throws Exception {
        PKDetailendActivity a = open();
        ((TabLayout) a.findViewById(R.id.personal_activity_tl)).getTabAt(1).select();
        // Reached after selecting tab index 1, the TOP100 tab.
        ListView list = a.mFragmentTopWork.getView().findViewById(R.id.fragment_works_lv);
        // Waits for more than two children, enough for child 0 plus a row for each added work.
        AppRun.waitFor(() -> list.getAdapter() != null && list.getChildCount() > 2, 3000);
        List<String> names = new ArrayList<>();
        // Starts at child 1; the names must come in falling flower order, 8 before 3.
        for (int i = 1; i < list.getChildCount(); i++) {
            names.add(text(list.getChildAt(i), R.id.tv_singer_name));
        }
        assertEquals(Arrays.asList("Mei", "Lin"), names);
    }

    @Test
    public void enteringIsClosed() throws Exception {
        PKDetailendActivity a = open();
        // The entry button of a finished contest only shows a toast.
        a.findViewById(R.id.bt_want_pk).performClick();
        AppRun.waitFor(() -> false, 200);
        assertEquals("本期活动已结束", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void unreachableServerSaysSo() throws Exception {
        server.offline = true;
        open();
        AppRun.waitFor(() -> ShadowToast.getTextOfLatestToast() != null, 3000);
        assertEquals("联网登录出现网络异常错误", ShadowToast.getTextOfLatestToast());
    }

    @After
    public void settle() {
        AppRun.settle();
    }
}
