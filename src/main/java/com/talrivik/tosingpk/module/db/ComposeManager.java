/*
 * Gives the app one shared access point to the localCompose table of compose.db, through a
 * ComposeHelper opened on the application context. queryAll turns every row into a LocalCompose;
 * insertCompose writes one back column by column; updateCompose, queryField and deleteCompose pick
 * rows by compose id. Column names all come from IComposeTable, so the getters of LocalCompose and
 * the columns line up field for field.
 */
package com.talrivik.tosingpk.module.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads and changes the local recordings kept in compose.db (table localCompose).
 */
public class ComposeManager implements IComposeTable {

    private static ComposeManager manager;
    private final Context context;
    private final ComposeHelper helper;

    private ComposeManager(Context context) {
        this.context = context;
        helper = new ComposeHelper(context);
    }

    /**
     * Synchronized so that two threads asking at once get one instance instead of each building
     * its own helper.
     */
    public static synchronized ComposeManager getComposeManager(Context context) {
        Context app = context.getApplicationContext();
        // Only the application context is kept; if it differs from the one the stored manager
        // holds, a new manager and helper replace the old one.
        if (manager == null || manager.context != app) {
            manager = new ComposeManager(app);
        }
        return manager;
    }

    /**
     * 查询所有本地作品
     */
    public List<LocalCompose> queryAll() {
        List<LocalCompose> list = new ArrayList<>();
        // No selection means every row; the result is ordered by the _id column.
        Cursor c = helper.getReadableDatabase().query(TABLE_COMPOSE, null, null, null, null, null, "_id");
        while (c.moveToNext()) {
            // Every column is read as text, matching the all-String fields of LocalCompose;
            // arguments are passed in the constructor's order.
            list.add(new LocalCompose(str(c, COMPOSE_ID), str(c, COMPOSE_NAME), str(c, COMPOSE_IMAGE),
                    str(c, COMPOSE_REMARK), str(c, COMPOSE_TYPE), str(c, SONG_ID), str(c, COMPOSE_BEGIN),
                    str(c, COMPOSE_FINISH), str(c, COMPOSE_DELETE), str(c, COMPOSE_ALLDURATION),
                    str(c, COMPOSE_FILE), str(c, COMPOSE_ACTIVITYID)));
        }
        c.close();
        return list;
    }

    /**
     * Stores a new local work with the fields LocalCompose holds.
     */
    public void insertCompose(LocalCompose compose) {
        ContentValues values = new ContentValues();
        values.put(COMPOSE_ID, compose.getCompose_id());
        values.put(COMPOSE_NAME, compose.getCompose_name());
        values.put(COMPOSE_IMAGE, compose.getCompose_image());
        values.put(COMPOSE_REMARK, compose.getCompose_remark());
        values.put(COMPOSE_TYPE, compose.getCompose_type());
        values.put(SONG_ID, compose.getSongId());
        values.put(COMPOSE_BEGIN, compose.getCompose_begin());
        values.put(COMPOSE_FINISH, compose.getCompose_finish());
        values.put(COMPOSE_DELETE, compose.getCompose_delete());
        values.put(COMPOSE_ALLDURATION, compose.getAllDuration());
        values.put(COMPOSE_FILE, compose.getCompose_file());
        values.put(COMPOSE_ACTIVITYID, compose.getActivityId());
        helper.getWritableDatabase().insert(TABLE_COMPOSE, null, values);
    }

    /**
     * Sets one column (named by the caller, e.g. "isUpload") of the work with this compose id.
     */
    public void updateCompose(String composeId, String field, String value) {
        ContentValues values = new ContentValues();
        // Every row carrying this compose id gets the new value; an id with no row changes
        // nothing.
        values.put(field, value);
        helper.getWritableDatabase().update(TABLE_COMPOSE, values, COMPOSE_ID + "=?", new String[]{composeId});
    }

    /**
     * One column (e.g. "bzUrl") of the work with this compose id, or null.
     */
    public String queryField(String composeId, String field) {
        Cursor c = helper.getReadableDatabase().query(TABLE_COMPOSE, new String[]{field}, COMPOSE_ID + "=?",
                new String[]{composeId}, null, null, null);
        // Only the first matching row is read, so with duplicate compose ids the value comes from
        // whichever row the query returns first; no match gives null.
        String value = c.moveToFirst() ? c.getString(0) : null;
        c.close();
        return value;
    }

    public void deleteCompose(String composeId) {
        // Removes every row with this compose id; an id with no row deletes nothing.
        helper.getWritableDatabase().delete(TABLE_COMPOSE, COMPOSE_ID + "=?", new String[]{composeId});
    }

    /**
     * Looks the column up by name, throwing IllegalArgumentException if the cursor lacks it, and
     * returns its value as text, or null for SQL NULL.
     */
    private static String str(Cursor c, String column) {
        return c.getString(c.getColumnIndexOrThrow(column));
    }
}
