package com.talrivik.tosingpk.module.musicInfo;

/**
 * One lyric line: its text and the time span (ms) in which it is sung.
 */
public class LrcContent {

    private String lrcStr;
    private int lrcTime;
    private int endLrcTime;

    public LrcContent(String lrcStr, int lrcTime) {
        this.lrcStr = lrcStr;
        this.lrcTime = lrcTime;
    }

    public String getLrcStr() {
        return lrcStr;
    }

    public int getLrcTime() {
        return lrcTime;
    }

    /**
     * The start of the next line; the last line lasts to the end of the song.
     */
    public int getEndLrcTime() {
        return endLrcTime;
    }

    void setEndLrcTime(int endLrcTime) {
        this.endLrcTime = endLrcTime;
    }
}
