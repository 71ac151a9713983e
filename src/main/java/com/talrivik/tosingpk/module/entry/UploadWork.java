/*
 * Plain data holder.
 */
package com.talrivik.tosingpk.module.entry;

import com.talrivik.tosingpk.module.db.LocalCompose;

import java.io.Serializable;

/**
 * A recorded work waiting to be uploaded, with the upload grant got for it.
 */
public class UploadWork implements Serializable {

    private String id;
    private LocalCompose mLocalCompose;
    private UploadZP mUploadZP;

    public UploadWork(String id, LocalCompose mLocalCompose) {
        this.id = id;
        this.mLocalCompose = mLocalCompose;
    }

    public String getId() {
        return id;
    }

    public LocalCompose getmLocalCompose() {
        return mLocalCompose;
    }

    public UploadZP getmUploadZP() {
        return mUploadZP;
    }

    public void setmUploadZP(UploadZP mUploadZP) {
        this.mUploadZP = mUploadZP;
    }
}
