/*
 * Every accessor opens the file through the application context, so the Context passed in is never
 * held. Only the boolean and int accessors have overloads that fall back to DEFAULT_SP_STORAGE;
 * the string and long ones always need a file name. All setters use apply(), so reads in this
 * process see the new value at once while the disk write happens later.
 */
package com.lanrato.sylador.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences access for the SDK: in a named file, or in the SDK's default file.
 */
public class ApplicationPrefUtils {
    public static final String DEFAULT_SP_STORAGE = "SYLADOR_APPLICATION_SP_STORAGE";

    /**
     * MODE_PRIVATE keeps the file readable by this app only, and the same name returns the same
     * SharedPreferences instance within the process.
     */
    private static SharedPreferences prefs(Context context, String file) {
        return context.getApplicationContext().getSharedPreferences(file, Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(Context context, String file, String key, boolean defaultValue) {
        // The default comes back when the key is absent; a key stored under another type makes
        // SharedPreferences throw ClassCastException.
        return prefs(context, file).getBoolean(key, defaultValue);
    }

    public static boolean getBoolean(Context context, String key, boolean defaultValue) {
        return getBoolean(context, DEFAULT_SP_STORAGE, key, defaultValue);
    }

    public static void setBoolean(Context context, String file, String key, boolean value) {
        prefs(context, file).edit().putBoolean(key, value).apply();
    }

    public static void setBoolean(Context context, String key, boolean value) {
        setBoolean(context, DEFAULT_SP_STORAGE, key, value);
    }

    public static int getInt(Context context, String file, String key, int defaultValue) {
        return prefs(context, file).getInt(key, defaultValue);
    }

    public static int getInt(Context context, String key, int defaultValue) {
        return getInt(context, DEFAULT_SP_STORAGE, key, defaultValue);
    }

    public static void setInt(Context context, String file, String key, int value) {
        prefs(context, file).edit().putInt(key, value).apply();
    }

    public static void setInt(Context context, String key, int value) {
        setInt(context, DEFAULT_SP_STORAGE, key, value);
    }

    public static String getString(Context context, String file, String key, String defaultValue) {
        return prefs(context, file).getString(key, defaultValue);
    }

    public static void setString(Context context, String file, String key, String value) {
        prefs(context, file).edit().putString(key, value).apply();
    }

    public static long getLong(Context context, String file, String key, long defaultValue) {
        return prefs(context, file).getLong(key, defaultValue);
    }

    public static void setLong(Context context, String file, String key, long value) {
        prefs(context, file).edit().putLong(key, value).apply();
    }
}
