/*
 * Writes one 4096-byte file into each of the recorder and cache folders, opens the cache screen
 * directly and presses its clear button. It then checks that both files are gone, that the cache
 * folder itself still exists, that the stored user is removed and that the stored language still
 * reads "language".
 */
package com.talrivik.tosingpk.module.ui.personal.setting;

import android.app.Activity;
import android.content.Intent;

import com.talrivik.tosingpk.AppRun;
import com.talrivik.tosingpk.R;
import com.talrivik.tosingpk.common.utils.MyFileUtil;
import com.talrivik.tosingpk.common.utils.SharedPrefManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The cache screen (registered, started by no screen): its clear button empties the cache folders and the stored data. */
@RunWith(RobolectricTestRunner.class)
public class ClearCacheActivityTest {

    @Test
    public void clearEmptiesTheCacheFoldersAndTheStoredData() throws Exception {
        AppRun.signIn("10001");
        File recording = new File(MyFileUtil.getDir("recorder"), "take1.pcm");
        File cached = new File(MyFileUtil.getDir("cache"), "cover.tmp");
        for (File f : new File[]{recording, cached}) {
            try (FileOutputStream out = new FileOutputStream(f)) {
                // The files are zero-filled; only their presence matters.
                out.write(new byte[4096]);
            }
        }
        Activity cache = AppRun.open(new Intent(RuntimeEnvironment.getApplication(), ClearCacheActivity.class));
        cache.findViewById(R.id.back_next_left).performClick();
        assertFalse(recording.exists());
        assertFalse(cached.exists());
        // The folder's contents are emptied, but the folder itself is kept.
        assertTrue(MyFileUtil.DIR_CACHE.isDirectory());
        assertNull(SharedPrefManager.getInstance().getUserFromLocal());
        assertEquals("language", SharedPrefManager.getInstance().getCacheApiLanguage());
    }

    @After
    public void settle() {
        AppRun.settle();
    }
}
