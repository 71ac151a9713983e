package com.talrivik.tosingpk.module.ui.home;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import com.talrivik.tosingpk.AppRun;
import com.talrivik.tosingpk.R;
import com.talrivik.tosingpk.module.ui.ShowWebContActivity;
import com.talrivik.tosingpk.module.ui.home.adapter.BananaPagerAdapter;
import com.talrivik.tosingpk.module.ui.origin.OriginDetailsActivity;
import com.talrivik.tosingpk.module.ui.personal.HisHomeActivity;
import com.talrivik.tosingpk.module.ui.personal.PersonalActivity;
import com.talrivik.tosingpk.standin.StandInServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The community: the banner pager, the contests with their works, and the screens they open. */
@RunWith(RobolectricTestRunner.class)
public class CommunityActivityTest {

    private final StandInServer server = AppRun.server();

    @After
    public void online() {
        server.offline = false;
    }

    /**
     * Signs in as user 10001 first, so the screen opens as that user.
     */
    private static CommunityActivity open() {
        AppRun.signIn("10001");
        return Robolectric.buildActivity(CommunityActivity.class).setup().get();
    }

    private static Intent next(Class<?> expected) {
        Intent next = AppRun.nextStarted(2000);
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return next;
    }

    /** The section of the community list whose title is the contest's. */
    private static View section(CommunityActivity community, String title) {
        LinearLayout list = (LinearLayout) community.findViewById(R.id.ll_community_list);
        // Waits up to 5 seconds for the list to fill; if it stays empty the loop finds nothing and
        // the AssertionError names the title.
        AppRun.waitFor(() -> list.getChildCount() > 0, 5000);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (AppRun.texts(list.getChildAt(i)).contains(title)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no section " + title);
    }

    private static View work(View section, int position, int id) {
        RecyclerView rv = (RecyclerView) section.findViewById(R.id.rcv_community_music_list);
        // Rows are bound after layout, so the view holder is awaited before its child is looked up
        // by id.
        AppRun.waitFor(() -> rv.findViewHolderForAdapterPosition(position) != null, 2000);
        return rv.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    @Test
    public void bannerPagerShowsTheBannersAndOpensTheOneTapped() {
        CommunityActivity community = open();
        ViewPager pager = (ViewPager) community.findViewById(R.id.homeactivity_sing_vp);
        int banners = server.list("banners").size();
        // The pager holds two more pages than the server has banners: three banners would give
        // five pages.
        assertTrue(AppRun.waitFor(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == banners + 2, 5000));
        BananaPagerAdapter adapter = (BananaPagerAdapter) pager.getAdapter();
        // The page shown at start is tapped, and spring-pk.html is the page it must open.
        adapter.getItem(pager.getCurrentItem()).getView().performClick();
        assertEquals(server.baseUrl() + "files/web/spring-pk.html", next(ShowWebContActivity.class).getStringExtra("url"));
    }

    @Test
    public void contestSectionsListTheirWorksAndOpenTheOneTapped() {
        CommunityActivity community = open();
        View spring = section(community, "Spring PK");
        assertTrue(AppRun.texts(spring).containsAll(Arrays.asList("Mei", "Lin", "Moonlight")));

        work(spring, 1, R.id.imgcover_iv).performClick();
        Intent play = next(OriginDetailsActivity.class);
        // The tapped position arrives under the key "postion", with the work ids in list order,
        // 701 then 702, and the second work's singer 10001.
        assertEquals(1, play.getIntExtra("postion", -1));
        ArrayList<String> ids = play.getStringArrayListExtra("workIds");
        assertEquals(Arrays.asList("701", "702"), ids.subList(0, 2));
        assertEquals("10001", play.getStringArrayListExtra("userIds").get(1));
    }

    @Test
    public void singerAvatarsOpenTheirPages() {
        CommunityActivity community = open();
        View spring = section(community, "Spring PK");
        // The first work's name opens the singer's page with hisId 10002, while the avatar on the
        // second work, by the signed-in user 10001, opens the user's own page.
        work(spring, 0, R.id.tv_user_name).performClick();
        assertEquals("10002", next(HisHomeActivity.class).getStringExtra("hisId"));
        work(spring, 1, R.id.self_head_icom).performClick();
        next(PersonalActivity.class);
    }

    @Test
    public void moreOpensTheContestsWorksAndTheRightButtonThePastContests() {
        CommunityActivity community = open();
        section(community, "Spring PK").findViewById(R.id.tv_community_more).performClick();
        Intent more = next(HistoryDetailListActivity.class);
        // The contest id arrives as an int, 501, with the contest title.
        assertEquals(501, more.getIntExtra("activityId", 0));
        assertEquals("Spring PK", more.getStringExtra("title"));
        community.findViewById(R.id.back_next).performClick();
        next(HoistPKActivity.class);
    }

    @Test
    public void unreachableServerShowsTheBannersOfTheLastVisit() {
        open();
        // A wait that always times out, giving the first visit 1.5 seconds to load before the
        // server goes offline.
        AppRun.waitFor(() -> false, 1500);
        server.offline = true;
        CommunityActivity again = Robolectric.buildActivity(CommunityActivity.class).setup().get();
        ViewPager pager = (ViewPager) again.findViewById(R.id.homeactivity_sing_vp);
        assertTrue(AppRun.waitFor(() -> pager.getAdapter() != null
                && pager.getAdapter().getCount() == server.list("banners").size() + 2, 5000));
    }

    @Test
    public void unreachableServerShowsTheContestsOfTheLastVisit() {
        section(open(), "Spring PK");
        server.offline = true;
        // The offline screen must still show the Spring PK section, as section throws otherwise.
        section(Robolectric.buildActivity(CommunityActivity.class).setup().get(), "Spring PK");
    }

    @After
    public void settle() {
        AppRun.settle();
    }
}
