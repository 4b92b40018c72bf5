/*
 * Keeps the app's settings as static getters and setters over one private SharedPreferences file
 * named "cheoa". Every method reads the static PREFERENCES field, which stays null until init
 * runs, so init must come first. Each put or remove is written with apply: the in-memory value
 * changes at once, and the disk write follows later.
 */
package com.work.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's saved settings, in one preferences file; {@link #init(Context)} opens it at start.
 */
public class SharedUtils {
    /**
     * All methods share this field, and a later init replaces it.
     */
    private static SharedPreferences PREFERENCES;

    public static void init(Context context) {
        PREFERENCES = context.getSharedPreferences("cheoa", Context.MODE_PRIVATE);
    }

    public static String getString(String key) {
        // A missing key reads as "" here, not null.
        return PREFERENCES.getString(key, "");
    }

    public static String getString(String key, String defValue) {
        return PREFERENCES.getString(key, defValue);
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return PREFERENCES.getBoolean(key, defValue);
    }

    public static int getInt(String key, int defValue) {
        return PREFERENCES.getInt(key, defValue);
    }

    public static long getLong(String key, long defValue) {
        return PREFERENCES.getLong(key, defValue);
    }

    /**
     * The overload is chosen by the value's static type, so a key stored as int must be read with
     * getInt. SharedPreferences throws ClassCastException when getLong reads an int.
     */
    public static void putData(String key, int value) {
        PREFERENCES.edit().putInt(key, value).apply();
    }

    public static void putData(String key, long value) {
        PREFERENCES.edit().putLong(key, value).apply();
    }

    public static void putData(String key, boolean value) {
        PREFERENCES.edit().putBoolean(key, value).apply();
    }

    public static void putData(String key, String value) {
        PREFERENCES.edit().putString(key, value).apply();
    }

    public static void removeData(String key) {
        PREFERENCES.edit().remove(key).apply();
    }
}
