/*
 * Callback contract for the upload and compose stages: progress methods pass a progress value with
 * user and song names per order id, and finish and exception methods pass the order id, song name
 * and user id.
 */
package com.talrivik.tosingpk.module.music_download.receiver;

public interface ComposeSetProgress {

    void setUploadProgress(int progress, int oderId, String userName, String songName);

    void setUploadOnException(int oderId, String songName, String uId);

    void setComposeProgress(int progress, int oderId, String userName, String songName);

    void setUploadFinishImg(int oderId, String songName, String uId);

    void setComposeFinishImg(int oderId, String songName, String uId);

    void setComposeOnException(int oderId, String songName, String uId);
}
