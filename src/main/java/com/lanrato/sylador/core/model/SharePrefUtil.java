/*
 * Declares typed set and get calls for stored String, int and boolean values, each taking the
 * Context and a key; each getter also takes a default value.
 */
package com.lanrato.sylador.core.model;

import android.content.Context;

/**
 * SharedPreferences 读写接口
 */

public interface SharePrefUtil {   

    void setString(Context context,String key, String value);   

    String getString(Context context,String key, String defaultValue);   

    void setInt(Context context,String key, int value);   

    int getInt(Context context,String key, int defaultValue);   

    void setBool(Context context,String key, boolean value);   

    boolean getBool(Context context,String key, boolean defaultValue);   

}
