package com.mivinix.helper;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * String values kept in one preference file. A missing key reads as "", since callers call
 * equals on what they get.
 */
public class SharedPreferenceUtils {

    private final SharedPreferences preferences;

    public SharedPreferenceUtils(Context context, String fileName) {
        preferences = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
    }

    public void addValue(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    public String getValue(String key) {
        return preferences.getString(key, "");
    }

    public void removeValue(String key) {
        preferences.edit().remove(key).apply();
    }
}
