package com.prirotor.hunter.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.URL;
import java.util.Map;

/**
 * Connections of the updater, the log uploader and the image loader.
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
        return NetWorkUtil2.isCurrentNetWorkConnected(context);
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
}
