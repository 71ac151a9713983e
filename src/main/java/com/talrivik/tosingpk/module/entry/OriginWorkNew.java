/*
 * Gson bean for the server's JSON: each field is named as its JSON key.
 */
package com.talrivik.tosingpk.module.entry;

import com.google.gson.Gson;

/**
 * The number of a user's works.
 */
public class OriginWorkNew {

    private int total;

    public static OriginWorkNew objectFromData(String str) {
        return new Gson().fromJson(str, OriginWorkNew.class);
    }

    public int getTotal() {
        return total;
    }
}
