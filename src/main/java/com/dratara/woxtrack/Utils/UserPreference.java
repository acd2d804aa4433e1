package com.dratara.woxtrack.Utils;

import android.content.SharedPreferences;

/**
 * Keeps the session (user_api_hash, saved_password) in the SharedPreferences that
 * WowTrackApplication assigns to pref.
 */
public class UserPreference {
    private static UserPreference mInstance;
    public SharedPreferences pref;

    public static UserPreference getInstance() {
        if (mInstance == null) mInstance = new UserPreference();
        return mInstance;
    }

    public String get(String key, String defaultValue) {
        return pref.getString(key, defaultValue);
    }

    public void set(String key, String value) {
        pref.edit().putString(key, value).apply();
    }
}
