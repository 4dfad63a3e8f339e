/*
 * Caches the active network in sRecent and derives the APN text, the subtype name and the
 * connection checks from it. Both register methods run checkInitOps first, and that sets up the
 * broadcast listener and refreshes the cache. So the query methods read the state as of the last
 * register call or broadcast. Before any checkInitOps, sRecent is null and every check reports no
 * connection.
 */
package com.tencent.qgame.component.utils.netinfo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The device's network state for NetInfoUtil: read from the connectivity service on each query
 * (checkInitOps) and on each connectivity broadcast, which the registered handlers are told of.
 */
class NetInfoImpl {
    static String currentAPN = "";
    static String subtypeName = "";

    private static Context sContext;
    private static NetworkInfo sRecent;
    private static final List<INetInfoHandler> sInfoHandlers = new CopyOnWriteArrayList<>();
    private static final List<INetEventHandler> sEventHandlers = new CopyOnWriteArrayList<>();

    /** Reads the current state; the first call also starts listening for connectivity changes. */
    static synchronized void checkInitOps(Context ctx) {
        // sContext doubles as the initialized flag, so the receiver is registered once however
        // often this runs; the application context outlives any activity passed in.
        if (sContext == null) {
            sContext = ctx.getApplicationContext();
            sContext.registerReceiver(new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // Refreshing first means the handlers and isNetSupprt see the network the
                    // broadcast announced, not the previous one.
                    refresh();
                    for (INetInfoHandler handler : sInfoHandlers) handler.onNetworkChanged(sRecent);
                    for (INetEventHandler handler : sEventHandlers) handler.onNetChangeEvent(isNetSupprt());
                }
            }, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }
        // Runs on every call, not only the first, so each register call re-reads the current state
        // instead of waiting for the next broadcast.
        refresh();
    }

    private static synchronized void refresh() {
        ConnectivityManager cm = (ConnectivityManager) sContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        sRecent = info;
        if (info == null) {
            currentAPN = "";
            subtypeName = "";
        } else {
            // On a mobile network the APN is the network's extra info; String.valueOf turns a null
            // extra into the text "null".
            currentAPN = info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : String.valueOf(info.getExtraInfo());
            subtypeName = String.valueOf(info.getSubtypeName());
        }
    }

    static void registerConnectionChangeReceiver(Context ctx, INetInfoHandler handler) {
        checkInitOps(ctx);
        // The contains check keeps a handler from being notified twice; the copy-on-write list
        // lets the receiver loop while handlers are added or removed.
        if (!sInfoHandlers.contains(handler)) sInfoHandlers.add(handler);
    }

    static void registerNetChangeReceiver(Context ctx, INetEventHandler handler) {
        checkInitOps(ctx);
        if (!sEventHandlers.contains(handler)) sEventHandlers.add(handler);
    }

    static boolean unregisterNetInfoHandler(INetInfoHandler handler) {
        // Returns false when the handler was not registered.
        return sInfoHandlers.remove(handler);
    }

    static boolean unregisterNetEventHandler(INetEventHandler handler) {
        return sEventHandlers.remove(handler);
    }

    private static boolean connected(int type) {
        NetworkInfo info = sRecent;
        // sRecent is read once into a local, so all three checks see the same object even if a
        // broadcast replaces it meanwhile.
        return info != null && info.isConnected() && info.getType() == type;
    }

    static boolean isWifiConn() {
        return connected(ConnectivityManager.TYPE_WIFI);
    }

    static boolean isMobileConn() {
        return connected(ConnectivityManager.TYPE_MOBILE);
    }

    static boolean isNetSupprt() {
        NetworkInfo info = sRecent;
        return info != null && info.isConnected();
    }

    static NetworkInfo getRecentNetworkInfo() {
        return sRecent;
    }

    /** The mobile generation (NetInfoUtil.MOBILE_*), by the network's subtype. */
    static int getMobileInfo() {
        NetworkInfo info = sRecent;
        // Wifi, no network, or a network that is not connected all give MOBILE_NONE before the
        // subtype is looked at.
        if (info == null || !info.isConnected() || info.getType() != ConnectivityManager.TYPE_MOBILE) {
            return NetInfoUtil.MOBILE_NONE;
        }
        // Subtypes are grouped by generation: EDGE gives MOBILE_2G, HSPAP gives MOBILE_3G, LTE
        // gives MOBILE_4G, and any subtype not listed, such as NETWORK_TYPE_UNKNOWN, gives
        // MOBILE_UNKNOWN.
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return NetInfoUtil.MOBILE_2G;
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                return NetInfoUtil.MOBILE_3G;
            case TelephonyManager.NETWORK_TYPE_LTE:
                return NetInfoUtil.MOBILE_4G;
            default:
                return NetInfoUtil.MOBILE_UNKNOWN;
        }
    }
}
