/*
 * Wraps one private SharedPreferences file for the SDK. install must run before self() returns
 * anything but null, and every reader and writer then shares that single instance. Strings and
 * ints are stored as they are, while getFromCache parses stored JSON text into a given class.
 */
package com.dalvevo.android.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

/**
 * The app's persistent key-value store, kept in SharedPreferences across restarts.
 */
public final class CacheUtils {

    public static final String KEY_FB_TOKEN = "fb_business_token";
    public static final String KEY_FB_ID = "fb_user_id";
    private static final String PREFS_NAME = "esdk_cache";

    private static CacheUtils instance = null;

    private final SharedPreferences preferences;

    private CacheUtils(Context context) {
        preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Only the first call builds the store; later contexts are ignored until the static field is
     * cleared.
     */
    public static void install(Context context) {
        if (instance == null) {
            instance = new CacheUtils(context);
        }
    }

    public static CacheUtils self() {
        return instance;
    }

    public void putToCache(String key, String value) {
        // apply() updates the in-memory values at once and writes them to disk in the background.
        preferences.edit().putString(key, value).apply();
    }

    public void putToCache(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    public String getString(String key) {
        // A missing key and a stored empty string both read back as "".
        return preferences.getString(key, "");
    }

    public int getInt(String key) {
        // A missing key reads back as 0.
        return preferences.getInt(key, 0);
    }

    /**
     * Parses the stored JSON; null when the key is missing.
     */
    public <T> T getFromCache(String key, Class<T> type) {
        String value = preferences.getString(key, null);
        return value == null ? null : new Gson().fromJson(value, type);
    }

    public void removes(String key) {
        preferences.edit().remove(key).apply();
    }
}
