/*
 * Returns the first interface, in enumeration order, that has a non-empty hardware address, as
 * lowercase colon-separated hex pairs; the context is not used.
 */
package com.lanrato.sylador.common.utils;

import android.content.Context;

import java.net.NetworkInterface;
import java.util.Collections;

/**
 * The device's MAC address, read from its network interfaces; "" when none is readable.
 */
public class MacAddressUtil {

    public static String getMacAddress(Context context) {
        try {
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                byte[] mac = nif.getHardwareAddress();
                if (mac == null || mac.length == 0) {
                    continue;
                }
                StringBuilder sb = new StringBuilder();
                for (byte b : mac) {
                    // %02x on a signed byte prints its unsigned value, so byte -1 gives "ff" and
                    // 10 gives "0a".
                    sb.append(sb.length() == 0 ? "" : ":").append(String.format("%02x", b));
                }
                return sb.toString();
            }
        } catch (Exception e) {
            // no readable interface
        }
        return "";
    }
}
