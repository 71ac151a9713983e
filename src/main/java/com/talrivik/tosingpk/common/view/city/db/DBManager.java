/*
 * Builds the province, city and area tables the address picker queries by parsing a bundled JSON
 * asset into a fresh in-memory SQLite database. getdb creates the three tables, reads the asset
 * through readAsset, then walks the nested arrays and inserts each province, its cities and their
 * areas in turn. Row ids come from counters rather than from the JSON. Each child row carries both
 * its parent's numeric id and its parent's code.
 */
package com.talrivik.tosingpk.common.view.city.db;

import android.app.Application;
import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Province, city and area data for the address picker. The data ships as assets/city.json
 * (provinces, each with "cities", each with "areas"); getdb loads it into an in-memory database
 * with the tables province(id, code, name, name2), city(id, province_id, code, name, provincecode)
 * and area(id, city_id, code, name, citycode).
 */
public class DBManager {

    public static SQLiteDatabase getdb(Application app) {
        // SQLiteDatabase.create(null) opens a database held only in memory, so each call to getdb
        // parses the asset again and builds a separate copy that is lost once closed.
        SQLiteDatabase db = SQLiteDatabase.create(null);
        db.execSQL("create table province(id integer primary key, code text, name text, name2 text)");
        db.execSQL("create table city(id integer primary key, province_id integer, code text, name text, provincecode text)");
        db.execSQL("create table area(id integer primary key, city_id integer, code text, name text, citycode text)");
        try {
            JSONArray provinces = new JSONArray(readAsset(app, "city.json"));
            // City and area ids keep counting across all provinces, so each stays unique in its
            // table: two provinces with three and two cities give city ids 1 to 3, then 4 and 5.
            int cityId = 0;
            int areaId = 0;
            for (int i = 0; i < provinces.length(); i++) {
                JSONObject p = provinces.getJSONObject(i);
                ContentValues pv = new ContentValues();
                // Province ids are the 1-based array position, so the first province gets id 1 and
                // its cities store province_id 1.
                pv.put("id", i + 1);
                pv.put("code", p.getString("code"));
                pv.put("name", p.getString("name"));
                pv.put("name2", p.getString("name2"));
                db.insert("province", null, pv);
                JSONArray cities = p.getJSONArray("cities");
                for (int j = 0; j < cities.length(); j++) {
                    JSONObject c = cities.getJSONObject(j);
                    ContentValues cv = new ContentValues();
                    cv.put("id", ++cityId);
                    cv.put("province_id", i + 1);
                    cv.put("code", c.getString("code"));
                    cv.put("name", c.getString("name"));
                    cv.put("provincecode", p.getString("code"));
                    db.insert("city", null, cv);
                    JSONArray areas = c.getJSONArray("areas");
                    for (int k = 0; k < areas.length(); k++) {
                        JSONObject a = areas.getJSONObject(k);
                        ContentValues av = new ContentValues();
                        av.put("id", ++areaId);
                        // cityId still holds the id just given to the enclosing city, so each area
                        // points back at that city.
                        av.put("city_id", cityId);
                        av.put("code", a.getString("code"));
                        av.put("name", a.getString("name"));
                        av.put("citycode", c.getString("code"));
                        db.insert("area", null, av);
                    }
                }
            }
        } catch (IOException | JSONException e) {
            e.printStackTrace();
        }
        return db;
    }

    /**
     * Reads the whole asset into memory in 4 KB chunks, then decodes the collected bytes as UTF-8
     * in one go.
     */
    private static String readAsset(Application app, String name) throws IOException {
        InputStream in = app.getAssets().open(name);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int len;
        // read returns -1 at end of stream, which ends the loop.
        while ((len = in.read(buf)) > 0) {
            out.write(buf, 0, len);
        }
        in.close();
        return out.toString("UTF-8");
    }
}
