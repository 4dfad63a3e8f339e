package com.lanrato.sylador.common.utils;

import android.content.Context;

import com.prirotor.hunter.util.NetworkUtil;

/**
 * The device's network state as the SDK checks and reports it (read by the game's NetworkUtil).
 */
public class NetUtil {

    public static boolean hasNetwork(Context context) {
        return NetworkUtil.isCurrentNetWorkConnected(context);
    }

    /** "wifi", "mobile", or "" when there is no network. */
    public static String getNetWorkType(Context context) {
        switch (NetworkUtil.getNetWorkStatus(context)) {
            case NetworkUtil.NETWORK_WIFI:
                return "wifi";
            case NetworkUtil.NETWORK_MOBILE:
                return "mobile";
            default:
                return "";
        }
    }
}
