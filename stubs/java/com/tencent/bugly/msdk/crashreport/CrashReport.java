/*
 * STAND-IN, for running here only: the crash reporting SDK. It records nothing and sends nothing;
 * its test crash throws as the real one does.
 */
package com.tencent.bugly.msdk.crashreport;

import android.content.Context;

public class CrashReport {
    public static void initCrashReport(Context context, String appId, boolean isDebug) {
    }

    public static void testJavaCrash() {
        throw new RuntimeException("This Crash create for Test! You can go to the crash report site to see it.");
    }
}
