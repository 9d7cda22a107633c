/*
 * Stores the config and its counters as one JSON string under one preference key. init must run
 * first, as AppUtils.onStart does. getConfig parses the string into a new Config on each call, and
 * updateConfig merges keys into the stored object and writes it back.
 */
package com.android.library.util;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;

import com.android.library.model.config.Config;

import org.json.JSONObject;

/**
 * Keeps the ad config and its counters, as one JSON object in shared preferences, so that both
 * last across restarts.
 */
public final class AppSession {

    static final String PREFS_NAME = "ad_session";
    static final String KEY_CONFIG = "config";

    static SharedPreferences prefs;

    public static void init(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * The stored config, or an empty one before the first config has come.
     */
    public static Config getConfig() {
        // Before init, prefs is null and an empty Config comes back; a stored string that fails to
        // parse also gives an empty one.
        Config config = prefs == null ? null : (Config) new Config().parse(prefs.getString(KEY_CONFIG, "{}"));
        return config == null ? new Config() : config;
    }

    /**
     * Writes each value under its key, keeping every other key.
     */
    public static void updateConfig(ContentValues values) {
        try {
            JSONObject json = stored();
            for (String key : values.keySet()) {
                // Values keep their boxed types. Counts stay numbers, and the adItems text is
                // stored as a string, which Config.parse reads back with optString.
                json.put(key, values.get(key));
            }
            // commit writes before it returns, so a getConfig right after sees the new values.
            prefs.edit().putString(KEY_CONFIG, json.toString()).commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    static JSONObject stored() {
        try {
            return new JSONObject(prefs.getString(KEY_CONFIG, "{}"));
        } catch (Exception e) {
            return new JSONObject();
        }
    }
}
