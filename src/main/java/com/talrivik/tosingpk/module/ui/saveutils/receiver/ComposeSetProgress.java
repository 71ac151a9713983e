/*
 * Callback contract for reporting compose and server-upload progress, completion and failure;
 * every call carries a work type and song id, so one listener can follow several songs.
 */
package com.talrivik.tosingpk.module.ui.saveutils.receiver;

public interface ComposeSetProgress {
    //合成回调
    void setComposeProgress(int  percent, int curPosition, String workTotype, String songId);
    void setComposeFinishImg(int percent, String workTotype, String songId);
    void setComposeOnException(int curposition, String workTotype, String songId);
    //上传服务器回调
    void setUploadProgress(int  percent, int curPosition, String workTotype, String songId);
    void setUploadFinishImg(int percent, String workTotype, String songId);
    void setUploadOnException(int curposition, String workTotype, String songId);
}
