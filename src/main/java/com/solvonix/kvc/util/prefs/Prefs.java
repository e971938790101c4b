/*
 * Wraps one private SharedPreferences file behind static getters and setters. init must run before
 * any other call, because every method uses sPreferences, which stays null until then. Writes use
 * apply, so they return at once and are saved in the background.
 */
package com.solvonix.kvc.util.prefs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Static access to the app's shared preferences; App calls init at start.
 */
public class Prefs {

    private static final String PREFS_NAME = "kvc_prefs";

    private static SharedPreferences sPreferences;

    public static void init(Context context) {
        sPreferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static void putString(String key, String value) {
        sPreferences.edit().putString(key, value).apply();
    }

    public static String getString(String key, String defValue) {
        return sPreferences.getString(key, defValue);
    }

    public static void putBoolean(String key, boolean value) {
        sPreferences.edit().putBoolean(key, value).apply();
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return sPreferences.getBoolean(key, defValue);
    }

    public static void remove(String key) {
        sPreferences.edit().remove(key).apply();
    }
}
