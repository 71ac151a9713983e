/*
 * Carries one locally recorded work between the localCompose table and the screens:
 * ComposeManager.queryAll builds it from a row, and insertCompose reads its getters back into
 * columns. Every field is a String, including the begin, finish, delete and duration values, so
 * nothing is converted on the way in or out. Being Serializable, it can be passed whole in an
 * Intent or Bundle.
 */
package com.talrivik.tosingpk.module.db;

import java.io.Serializable;

/**
 * One row of the localCompose table: a locally recorded work and its upload state.
 */
public class LocalCompose implements Serializable {

    /**
     * There are no setters: a stored work is changed through ComposeManager.updateCompose, and an
     * object already built keeps its old values.
     */
    private String compose_id;
    private String compose_name;
    private String compose_image;
    private String compose_remark;
    private String compose_type;
    private String songId;
    private String compose_begin;
    private String compose_finish;
    private String compose_delete;
    /**
     * Stored in the compose_allduration column; the getter is getAllDuration rather than a name
     * after the column.
     */
    private String allDuration;
    private String compose_file;
    /**
     * Stored in Compose_activityId, which starts with a capital C like Compose_file.
     */
    private String activityId;

    /**
     * queryAll passes columns in exactly this order; swapping two String arguments still compiles
     * and puts values under the wrong fields.
     */
    public LocalCompose(String compose_id, String compose_name, String compose_image, String compose_remark,
                        String compose_type, String songId, String compose_begin, String compose_finish,
                        String compose_delete, String allDuration, String compose_file, String activityId) {
        this.compose_id = compose_id;
        this.compose_name = compose_name;
        this.compose_image = compose_image;
        this.compose_remark = compose_remark;
        this.compose_type = compose_type;
        this.songId = songId;
        this.compose_begin = compose_begin;
        this.compose_finish = compose_finish;
        this.compose_delete = compose_delete;
        this.allDuration = allDuration;
        this.compose_file = compose_file;
        this.activityId = activityId;
    }

    public String getCompose_id() {
        return compose_id;
    }

    public String getCompose_name() {
        return compose_name;
    }

    public String getCompose_image() {
        return compose_image;
    }

    public String getCompose_remark() {
        return compose_remark;
    }

    public String getCompose_type() {
        return compose_type;
    }

    public String getSongId() {
        return songId;
    }

    public String getCompose_begin() {
        return compose_begin;
    }

    public String getCompose_finish() {
        return compose_finish;
    }

    public String getCompose_delete() {
        return compose_delete;
    }

    public String getAllDuration() {
        return allDuration;
    }

    public String getCompose_file() {
        return compose_file;
    }

    public String getActivityId() {
        return activityId;
    }
}
