/*
 * Checks the local works screen against the device database. One test writes a row into the
 * localCompose table through ComposeHelper before the screen is built, and expects its name to be
 * listed and the empty notice hidden. The other test writes nothing and expects the notice to
 * show.
 */
package com.talrivik.tosingpk.module.ui.localmusic;

import android.content.ContentValues;
import android.view.View;

import com.talrivik.tosingpk.AppRun;
import com.talrivik.tosingpk.R;
import com.talrivik.tosingpk.module.db.ComposeHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The local works, as the home drawer opens them. */
@RunWith(RobolectricTestRunner.class)
public class LocalMusicIndexActivityTest {

    @Test
    public void listsTheWorksRecordedOnThisDevice() {
        // The row sets only compose_id and compose_name, and the screen is expected to show
        // compose_name.
        ContentValues row = new ContentValues();
        row.put("compose_id", "c1");
        row.put("compose_name", "Moonlight (my take)");
        // The row is written before the screen is built, and the check follows setup with no
        // waiting, so it expects the list to be filled during setup.
        new ComposeHelper(RuntimeEnvironment.getApplication()).getWritableDatabase().insert("localCompose", null, row);
        LocalMusicIndexActivity screen = Robolectric.buildActivity(LocalMusicIndexActivity.class).setup().get();
        assertTrue(AppRun.texts(screen.getWindow().getDecorView()).contains("Moonlight (my take)"));
        assertEquals(View.GONE, screen.findViewById(R.id.local_works_empty).getVisibility());
    }

    /**
     * This test writes nothing and expects an empty table, so it relies on each Robolectric test
     * starting with fresh application data.
     */
    @Test
    public void noWorksShowsTheEmptyNotice() {
        LocalMusicIndexActivity screen = Robolectric.buildActivity(LocalMusicIndexActivity.class).setup().get();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.local_works_empty).getVisibility());
    }

    @After
    public void settle() {
        AppRun.settle();
    }
}
