/*
 * Names the localCompose table and its columns, so that ComposeManager's queries and inserts use
 * the same strings.
 */
package com.talrivik.tosingpk.module.db;

/**
 * Table and column names of compose.db (see ComposeHelper.onCreate).
 */
public interface IComposeTable {
    String TABLE_COMPOSE = "localCompose";
    String COMPOSE_ID = "compose_id";
    String COMPOSE_NAME = "compose_name";
    String COMPOSE_IMAGE = "compose_image";
    String COMPOSE_REMARK = "compose_remark";
    String COMPOSE_TYPE = "compose_type";
    /**
     * Same text as IDownloadTable.SONG_ID, so both tables call the song column songId.
     */
    String SONG_ID = "songId";
    String COMPOSE_BEGIN = "compose_begin";
    String COMPOSE_FINISH = "compose_finish";
    String COMPOSE_DELETE = "compose_delete";
    String COMPOSE_ALLDURATION = "compose_allduration";
    String COMPOSE_FILE = "Compose_file";
    String COMPOSE_ACTIVITYID = "Compose_activityId";
}
