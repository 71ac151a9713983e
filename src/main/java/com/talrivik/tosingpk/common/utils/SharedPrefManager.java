package com.talrivik.tosingpk.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.talrivik.tosingpk.module.base.BaseApplication;
import com.talrivik.tosingpk.module.entry.PersonSetPK;
import com.talrivik.tosingpk.module.entry.Setting;
import com.talrivik.tosingpk.module.entry.User;

/**
 * Local store of the signed-in user, the play settings and the last good replies of some API
 * calls, kept in one SharedPreferences file of the application. Objects are kept as JSON.
 */
public class SharedPrefManager {
    private static final String FILE = "shared_pref";
    private static final String KEY_USER = "user";
    private static final String KEY_SETTING = "setting";
    private static final String KEY_HOTMUSIC = "cacheApiHotmusic";
    private static final String KEY_LANGUAGE = "cacheApiLanguage";
    private static final String KEY_ORIGIN_BANNER = "cacheApioriginBanner";
    private static final String KEY_ORIGIN_FIRST = "cacheApioriginfirst";
    private static final String KEY_ORIGIN_INDEX = "cacheApioriginIndex";
    private static final String KEY_PERSON_SET = "cacheApiPersonSet";
    private static final String KEY_UPAPP = "cacheApiupapp";

    private static SharedPrefManager instance;
    private final Gson gson = new Gson();

    public static synchronized SharedPrefManager getInstance() {
        if (instance == null) {
            instance = new SharedPrefManager();
        }
        return instance;
    }

    // Taken from the running application each time, so a new application never sees an old one's
    // file object.
    private SharedPreferences sp() {
        return BaseApplication.app.getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    private void putString(String key, String value) {
        sp().edit().putString(key, value).apply();
    }

    private void putObject(String key, Object value) {
        putString(key, value == null ? null : gson.toJson(value));
    }

    private <T> T getObject(String key, Class<T> type) {
        String json = sp().getString(key, null);
        return json == null ? null : gson.fromJson(json, type);
    }

    /** Keeps the user for the automatic login; null signs the user out. */
    public void saveUserToLocal(User user) {
        putObject(KEY_USER, user);
    }

    /** The stored user, or null when nobody is signed in. */
    public User getUserFromLocal() {
        return getObject(KEY_USER, User.class);
    }

    public void saveSettingToLocal(Setting setting) {
        putObject(KEY_SETTING, setting);
    }

    public Setting getSettingFromLocal() {
        return getObject(KEY_SETTING, Setting.class);
    }

    /** Last first page of the PK and history lists (one slot shared by those screens). */
    public void CacheApiHotmusic(String data) {
        putString(KEY_HOTMUSIC, data);
    }

    public String getCacheApiHotmusic() {
        return sp().getString(KEY_HOTMUSIC, "");
    }

    /** The chosen language ("zh_CN", "zh_TW", "en_US"); "language" means follow the system. */
    public void cacheApiLanguage(String language) {
        putString(KEY_LANGUAGE, language);
    }

    public String getCacheApiLanguage() {
        return sp().getString(KEY_LANGUAGE, "language");
    }

    /** The community banner reply; read back by getCacheApichooseMusicB. */
    public void cacheApioriginBanner(String data) {
        putString(KEY_ORIGIN_BANNER, data);
    }

    public String getCacheApichooseMusicB() {
        return sp().getString(KEY_ORIGIN_BANNER, "");
    }

    public void cacheApioriginfirst(String data) {
        putString(KEY_ORIGIN_FIRST, data);
    }

    public void cacheApioriginIndex(String data) {
        putString(KEY_ORIGIN_INDEX, data);
    }

    public String getCacheApioriginIndex() {
        return sp().getString(KEY_ORIGIN_INDEX, "");
    }

    public void cacheApiPersonSet(PersonSetPK personSet) {
        putObject(KEY_PERSON_SET, personSet);
    }

    public PersonSetPK getCacheApiPersonSet() {
        return getObject(KEY_PERSON_SET, PersonSetPK.class);
    }

    /** The day (yyyyMMdd) the update check last ran. */
    public void cacheApiupapp(String date) {
        putString(KEY_UPAPP, date);
    }

    public String getCacheApiupapp() {
        return sp().getString(KEY_UPAPP, "");
    }

    /** Removes everything this store holds, the stored user included. */
    public void clearAllData() {
        sp().edit().clear().apply();
    }
}
