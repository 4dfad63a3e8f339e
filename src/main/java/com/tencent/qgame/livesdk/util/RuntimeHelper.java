package com.tencent.qgame.livesdk.util;

public class RuntimeHelper {
    /** The number of thread-local keys the process may still create (native). */
    public static native int nativeAvailablePThreadKeyCount();
}
