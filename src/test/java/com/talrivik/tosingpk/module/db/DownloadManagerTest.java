/*
 * Checks the downloaded-songs store kept by DownloadManager. A song inserted and updated is read
 * back by contest, song id and type. Another contest finds no song, and the whole-download flag
 * turns true only after it is set.
 */
package com.talrivik.tosingpk.module.db;

import com.talrivik.tosingpk.module.entry.SongDetail;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The downloaded-songs store: a song written is read back per contest, and counts as whole once marked so. */
@RunWith(RobolectricTestRunner.class)
public class DownloadManagerTest {

    @Test
    public void storedSongIsReadBackForItsContestOnly() {
        DownloadManager store = DownloadManager.getDownloadManager(RuntimeEnvironment.getApplication());
        store.insertSong(new SongDetail("301", "Moonlight", "Lin", "1", 0, null, null, null, null, null, null, null, null, "501"));
        // Sets one column by name for the row matching contest 501, song 301 and type "1".
        store.updateSong("accPath", "/music/301.wav", "501", "301", "1");

        SongDetail song = store.selectSong("501", "301", "1");
        assertEquals("Moonlight", song.getSongName());
        assertEquals("/music/301.wav", song.getAccPath());
        // A lookup under another contest still returns an object, only with no song id.
        assertNull(store.selectSong("502", "301", "1").getSongId());

        assertFalse(store.isAllDownload("501", "301", "1"));
        // The flag is set to 2 through the overload that takes no contest id.
        store.updateSong("isAllDownload", 2, "301", "1");
        assertTrue(store.isAllDownload("501", "301", "1"));
    }
}
