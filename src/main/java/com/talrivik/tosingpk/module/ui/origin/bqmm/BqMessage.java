/*
 * Plain data holder.
 */
package com.talrivik.tosingpk.module.ui.origin.bqmm;

import org.json.JSONArray;

import java.util.Date;

/**
 * One emoji message between two users: its kind, its sender and receiver, the emoji codes it
 * carries, whether it was sent and read, and when.
 */
public class BqMessage {

    private int type;
    private int status;
    private String fromName;
    private String fromAvatar;
    private String toName;
    private String toAvatar;
    private JSONArray codes;
    private boolean isSend;
    private boolean isRead;
    private Date time;

    public BqMessage(int type, int status, String fromName, String fromAvatar, String toName, String toAvatar,
                     JSONArray codes, boolean isSend, boolean isRead, Date time) {
        this.type = type;
        this.status = status;
        this.fromName = fromName;
        this.fromAvatar = fromAvatar;
        this.toName = toName;
        this.toAvatar = toAvatar;
        this.codes = codes;
        this.isSend = isSend;
        this.isRead = isRead;
        this.time = time;
    }
}
