/*
 * Formats a millisecond count as zero-padded minutes and seconds.
 */
package com.talrivik.tosingpk.module.musicInfo;

import java.util.Locale;

public class TimeUtil {

    /**
     * Milliseconds as "mm:ss", e.g. 83500 gives "01:23".
     */
    public static String mill2mmss(long millis) {
        // Integer division drops leftover milliseconds.
        long seconds = millis / 1000;
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }
}
