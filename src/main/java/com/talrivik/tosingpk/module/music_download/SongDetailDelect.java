/*
 * Wraps a SongDetail together with a selection flag, so a list item can carry whether it is
 * currently selected; the class is Serializable, so it can travel through Java serialization as
 * long as the SongDetail it holds can.
 */
package com.talrivik.tosingpk.module.music_download;

import com.talrivik.tosingpk.module.entry.SongDetail;

import java.io.Serializable;

public class SongDetailDelect implements Serializable {

    /**
     * Selection state of the wrapped song; false when the no-argument constructor is used.
     */
    private boolean isselect;
    private SongDetail mListBean;

    public SongDetailDelect() {
    }

    public SongDetailDelect(boolean isselect, SongDetail mListBean) {
        this.isselect = isselect;
        this.mListBean = mListBean;
    }

    public boolean isselect() {
        return isselect;
    }

    public void setIsselect(boolean isselect) {
        this.isselect = isselect;
    }

    public SongDetail getmListBean() {
        return mListBean;
    }

    public void setmListBean(SongDetail mListBean) {
        this.mListBean = mListBean;
    }
}
