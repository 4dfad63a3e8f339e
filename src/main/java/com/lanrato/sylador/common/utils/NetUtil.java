package com.lanrato.sylador.common.utils;

import android.content.Context;

import com.prirotor.hunter.util.NetWorkUtil2;

/**
 * The device's network state as the SDK checks and reports it (read by the game's NetWorkUtil2).
 */
public class NetUtil {

    public static boolean hasNetwork(Context context) {
        return NetWorkUtil2.isCurrentNetWorkConnected(context);
    }

    /** "wifi", "mobile", or "" when there is no network. */
    public static String getNetWorkType(Context context) {
        switch (NetWorkUtil2.getNetWorkStatus(context)) {
            case NetWorkUtil2.NETWORK_WIFI:
                return "wifi";
            case NetWorkUtil2.NETWORK_MOBILE:
                return "mobile";
            default:
                return "";
        }
    }
}
