package com.prirotor.hunter.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * The app's default preferences (version names, update times, storage and video switches).
 */
public class PreferenceUtil {

    public static SharedPreferences getDefaultSharedPreferences(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static SharedPreferences.Editor getDefaultEditor(Context context) {
        return getDefaultSharedPreferences(context).edit();
    }
}
