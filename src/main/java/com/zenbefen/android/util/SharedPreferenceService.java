/*
 * Wraps one private SharedPreferences file in a process-wide singleton with typed get and put
 * overloads. getInstance keeps the instance while it was built for the same application context
 * and rebuilds it otherwise. Reads catch ClassCastException, so a key stored under another type
 * returns the default. Writes go through apply, so they are queued asynchronously and may not be
 * on disk when put returns.
 */
package com.zenbefen.android.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's one preferences file ("factory_prefs"); a wrongly typed value reads as the default.
 */
public class SharedPreferenceService {
    private static final String NAME = "factory_prefs";
    private static SharedPreferenceService instance;

    private final Context mContext;
    private final SharedPreferences prefs;

    private SharedPreferenceService(Context context) {
        mContext = context;
        prefs = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    /** One instance per application context. */
    public static synchronized SharedPreferenceService getInstance(Context context) {
        // Prefers the application context, so the singleton does not keep an Activity alive. Falls
        // back to the given context when that is null.
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        // This is an identity comparison: a different application context object replaces the
        // shared instance.
        if (instance == null || instance.mContext != app) {
            instance = new SharedPreferenceService(app);
        }
        return instance;
    }

    public String get(String key, String defValue) {
        try {
            return prefs.getString(key, defValue);
        } catch (ClassCastException e) {
            return defValue;
        }
    }

    public int get(String key, int defValue) {
        try {
            return prefs.getInt(key, defValue);
        } catch (ClassCastException e) {
            return defValue;
        }
    }

    public long get(String key, long defValue) {
        try {
            return prefs.getLong(key, defValue);
        } catch (ClassCastException e) {
            return defValue;
        }
    }

    public void put(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    public void put(String key, int value) {
        prefs.edit().putInt(key, value).apply();
    }

    public void put(String key, long value) {
        prefs.edit().putLong(key, value).apply();
    }
}
