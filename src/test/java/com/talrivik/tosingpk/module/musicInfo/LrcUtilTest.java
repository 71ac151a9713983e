/*
 * Tests LrcUtil.loadLrc on a lyrics file with a title tag, a plain timed line and one line
 * carrying two timestamps.
 */
package com.talrivik.tosingpk.module.musicInfo;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import static org.junit.Assert.assertEquals;

/** Lyrics files: timed lines, read in time order, each lasting until the next. */
public class LrcUtilTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void readsTimedLinesInTimeOrder() throws Exception {
        File lrc = folder.newFile("song.lrc");
        Files.write(lrc.toPath(), ("[ti:Moonlight]\n[00:12.50]second\n[00:01.05][01:00.00]first and last\n")
                .getBytes(StandardCharsets.UTF_8));

        List<LrcContent> lines = LrcUtil.loadLrc(lrc);

        // The title tag yields no entry and the double-stamped line yields two, giving three in
        // all.
        assertEquals(3, lines.size());
        assertEquals("first and last", lines.get(0).getLrcStr());
        assertEquals(1050, lines.get(0).getLrcTime());
        // [00:01.05] becomes 1050 ms, and the line ends at 12500 ms, where "second" starts.
        assertEquals(12500, lines.get(0).getEndLrcTime());
        assertEquals("second", lines.get(1).getLrcStr());
        assertEquals(60000, lines.get(2).getLrcTime());
    }
}
