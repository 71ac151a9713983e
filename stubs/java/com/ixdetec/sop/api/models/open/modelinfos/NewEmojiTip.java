/*
 * Stand-in for the emoji SDK's server API layer (not served by any registry): the new-emoji notice
 * (how many new emoji packages, and as of when).
 */
package com.ixdetec.sop.api.models.open.modelinfos;

public class NewEmojiTip {
    private int newEmojiCount;
    private String newEmojiCountTimestamp;

    public int getNewEmojiCount() {
        return newEmojiCount;
    }

    public void setNewEmojiCount(int newEmojiCount) {
        this.newEmojiCount = newEmojiCount;
    }

    public void setNewEmojiCountTimestamp(String newEmojiCountTimestamp) {
        this.newEmojiCountTimestamp = newEmojiCountTimestamp;
    }
}
