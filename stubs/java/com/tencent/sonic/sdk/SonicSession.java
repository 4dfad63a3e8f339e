/* STAND-IN for Sonic (see SonicRuntime): one page load, bound to a web view's session client. */
package com.tencent.sonic.sdk;

import android.os.Bundle;

import java.util.concurrent.atomic.AtomicLong;

public class SonicSession {
    private static final AtomicLong IDS = new AtomicLong();

    public final long sId = IDS.incrementAndGet();
    private volatile SonicSessionClient client;

    public boolean bind(SonicSessionClient client) {
        this.client = client;
        return true;
    }

    public void destroy() {
        client = null;
    }

    /** The page asks for its changed data; with no cached copy the diff is empty ("{}"). */
    public boolean onWebReady(Object callback, Bundle extraData) {
        SonicSessionClient c = client;
        if (c == null) return false;
        c.callJavaScript(callback, extraData, "{}");
        return true;
    }
}
