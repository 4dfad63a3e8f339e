/*
 * Shared settings for the SDK layer. All but TAG are non-final statics that can be reassigned at
 * runtime, and getNSH5Url currently returns an empty string.
 */
package com.prirotor.abroad.manager.constant;

public class C {
    public static final String TAG = "[ Yin ]";

    public static String GAME_ID = "";
    public static String CHANNEL = "";
    public static String SRC_TYPE = "4";
    public static String APP_KEY = "";
    public static String SDK_VERSION = "";
    public static String PLATFORM = "android";
    public static String DEVICE_IP = "127.0.0.1";

    public static String getNSH5Url() {
        return "";
    }
}
