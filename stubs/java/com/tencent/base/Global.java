package com.tencent.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Stand-in for the WNS client library's global context holder (the library can't be had here):
 * it keeps the application context it is given and registers receivers on it.
 */
public class Global {
    private static Context context;

    public static void init(Context appContext, Object client) {
        context = appContext.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }

    /** As Context.registerReceiver; null before init. */
    public static Intent registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        return context == null ? null : context.registerReceiver(receiver, filter);
    }
}
