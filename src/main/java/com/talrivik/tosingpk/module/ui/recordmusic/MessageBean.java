/*
 * Plain data holder.
 */
package com.talrivik.tosingpk.module.ui.recordmusic;

/**
 * A play request for the song list: the item's position and its play state
 * (0 play it, 1 pause, 2 go on).
 */
public class MessageBean {

    private int position;
    private int playState;

    public MessageBean(int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }

    public int getPlayState() {
        return playState;
    }

    public void setPlayState(int playState) {
        this.playState = playState;
    }
}
