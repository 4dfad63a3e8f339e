package com.prirotor.hunter.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.URL;
import java.util.Collections;
import java.util.Map;

/**
 * Connections of the updater, the log uploader and the image loader, and the device's network
 * state as the game reports it.
 */
public class NetworkUtil {
    private static final String TAG = NetworkUtil.class.getSimpleName();

    /**
     * The url with its host name resolved to an address; the url as given when it has no host or
     * the host can't be resolved.
     */
    public static String DNS2IP(String url) {
        try {
            String host = Uri.parse(url).getHost();
            if (host == null || host.isEmpty()) {
                return url;
            }
            String ip = InetAddress.getByName(host).getHostAddress();
            int at = url.indexOf(host);
            return url.substring(0, at) + ip + url.substring(at + host.length());
        } catch (Exception e) {
            LogUtils.e(TAG, "DNS2IP " + url, e);
            return url;
        }
    }

    public static boolean isNetworkAvailable(Context context) {
        return isCurrentNetWorkConnected(context);
    }

    /** "wifi", "WAP" for a mobile network through a WAP access point, "NET" for another one, "" offline. */
    public static String getAPNType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return "";
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return "wifi";
        }
        String apn = info.getExtraInfo();
        return apn != null && apn.toLowerCase().contains("wap") ? "WAP" : "NET";
    }

    /** A connection to url, POST or GET, with the given headers. */
    public static HttpURLConnection getHttpURLConnection(Context context, String url, boolean isPost,
            Map<String, String> headers) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setRequestMethod(isPost ? "POST" : "GET");
        if (headers != null) {
            for (Map.Entry<String, String> header : headers.entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
        }
        return connection;
    }

    public static final int NETWORK_NONE = 0;
    public static final int NETWORK_WIFI = 1;
    public static final int NETWORK_MOBILE = 2;

    private static NetworkInfo getActiveNetwork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    public static boolean isCurrentNetWorkConnected(Context context) {
        NetworkInfo info = getActiveNetwork(context);
        return info != null && info.isConnected();
    }

    public static boolean isWifiConntected(Context context) {
        return getNetWorkStatus(context) == NETWORK_WIFI;
    }

    /** NETWORK_NONE, NETWORK_WIFI or NETWORK_MOBILE (any other connected network). */
    public static int getNetWorkStatus(Context context) {
        NetworkInfo info = getActiveNetwork(context);
        if (info == null || !info.isConnected()) {
            return NETWORK_NONE;
        }
        return info.getType() == ConnectivityManager.TYPE_WIFI ? NETWORK_WIFI : NETWORK_MOBILE;
    }

    public static String getMacAddress(Context context) {
        WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifi == null ? null : wifi.getConnectionInfo();
        return info == null ? "" : info.getMacAddress();
    }

    /** The first IPv4 address of a network interface that is not the loopback, or "". */
    public static String getLocalIpAddress() {
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            LogUtils.e(TAG, "getLocalIpAddress", e);
        }
        return "";
    }
}
