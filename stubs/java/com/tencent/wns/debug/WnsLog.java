/* STAND-IN for the WNS library's internal log (see com.tencent.wns.client.inte.WnsService). */
package com.tencent.wns.debug;

import android.util.Log;

public class WnsLog {
    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void e(String tag, String msg, Throwable t) {
        Log.e(tag, msg, t);
    }
}
