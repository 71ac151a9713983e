/*
 * Records in one SQLite table, reached through WorksHelper, which works sit on the device,
 * matching each by the pair of songId and type. getWorksManager lazily builds a single shared
 * instance bound to the application Context. insertWork then writes a row from a WorksBean, isExit
 * tests whether a pair has a row, and deleteWorks removes that pair's rows.
 */
package com.talrivik.tosingpk.module.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

/**
 * Keeps the record of works downloaded to the device (works.db); a work is keyed by its id
 * (stored as songId) and its type.
 */
public class WorksManager {

    /**
     * Two placeholders bound in order songId then type, so every argument array below must keep
     * that order.
     */
    private static final String KEY = "songId=? and type=?";

    private static WorksManager manager;
    private final Context context;
    private final WorksHelper helper;

    private WorksManager(Context context) {
        this.context = context;
        helper = new WorksHelper(context);
    }

    /**
     * Synchronized so two threads cannot build two managers at once; comparing against the
     * application context lets an Activity caller still reuse the instance.
     */
    public static synchronized WorksManager getWorksManager(Context context) {
        Context app = context.getApplicationContext();
        if (manager == null || manager.context != app) {
            manager = new WorksManager(app);
        }
        return manager;
    }

    public void insertWork(WorksBean bean) {
        ContentValues values = new ContentValues();
        values.put("songId", bean.getSongId());
        values.put("userId", bean.getUserId());
        values.put("imgCover", bean.getImgCover());
        values.put("type", bean.getType());
        values.put("listenQuantity", bean.getListenQuantity());
        values.put("flowerQuantity", bean.getFlowerQuantity());
        values.put("commentQuantity", bean.getCommentQuantity());
        values.put("retranQuantity", bean.getRetranQuantity());
        values.put("songName", bean.getSongName());
        values.put("dctype", bean.getDctype());
        values.put("mvType", bean.getMvType());
        values.put("workId", bean.getId());
        values.put("type1", bean.getType1());
        values.put("skipPrelude", bean.getSkipPrelude());
        // Nothing checks for an existing pair here, so inserting twice stores two rows, and isExit
        // and deleteWorks then match both.
        helper.getWritableDatabase().insert(WorksHelper.TABLE_WORKS, null, values);
    }

    /**
     * 判断作品记录是否存在
     */
    public boolean isExit(String songId, String type) {
        // Only _id is fetched because the method needs only whether a row exists.
        Cursor c = helper.getReadableDatabase().query(WorksHelper.TABLE_WORKS, new String[]{"_id"}, KEY,
                new String[]{songId, type}, null, null, null);
        boolean exists = c.moveToFirst();
        c.close();
        return exists;
    }

    public void deleteWorks(String songId, String type) {
        // Removes every row with this pair, or none when it is absent.
        helper.getWritableDatabase().delete(WorksHelper.TABLE_WORKS, KEY, new String[]{songId, type});
    }
}
