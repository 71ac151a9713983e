/*
 * Defines the local SQLite database "compose.db", version 1, through SQLiteOpenHelper. The
 * framework calls onCreate once, when the file does not yet exist, which creates the single table
 * localCompose; onUpgrade leaves the schema as it is.
 */
package com.talrivik.tosingpk.module.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 *专门管理数据的库
 */
public class ComposeHelper extends SQLiteOpenHelper implements IComposeTable {

    /**
     * Opens or creates "compose.db" with the default cursor factory at schema version 1.
     */
    public ComposeHelper(Context context) {
        super(context, "compose.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {

        // Every column except the autoincrement _id is declared text, so callers store and read
        // all values as strings.
        StringBuilder sb = new StringBuilder();
        sb.append("create table localCompose(").append("_id integer primary key autoincrement,")
                .append("compose_id text,").append("compose_name text,").append("compose_image text,")
                .append("compose_remark text,").append("createDate text,").append("compose_type text,")
                .append("compose_muxerdecode text,").append("compose_muxertask text,").append("isUpload text,")
                .append("songId text,").append("compose_begin text,").append("compose_finish text,")
                .append("compose_delete text,").append("compose_allduration text,").append("recordUrl text,")
                .append("bzUrl text,").append("isExport text,").append("Compose_file text,")
                .append("Compose_activityId text,")
                .append("compose_other text)");

        sqLiteDatabase.execSQL(sb.toString());
    }

    /**
     * Raising the version number above 1 runs this empty method, so the localCompose schema would
     * not change.
     */
    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        //这里不做更新
    }
}
