/*
 * Gson bean for the server's JSON: each field is named as its JSON key.
 */
package com.talrivik.tosingpk.module.entry;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * One song of a contest's song list.
 */
public class HotSong {

    public static List<HotSong> arrayHotSongFromData(String str) {
        Type listType = new TypeToken<ArrayList<HotSong>>() {
        }.getType();
        return new Gson().fromJson(str, listType);
    }
}
