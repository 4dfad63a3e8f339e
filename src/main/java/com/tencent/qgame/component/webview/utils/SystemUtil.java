package com.tencent.qgame.component.webview.utils;

import android.content.Context;
import android.os.Build;

/** The two vendor systems whose status bar takes dark icons their own way. */
public class SystemUtil {
    public static boolean isMIUI(Context context) {
        return "Xiaomi".equalsIgnoreCase(Build.MANUFACTURER);
    }

    public static boolean isFlyme() {
        return Build.DISPLAY != null && Build.DISPLAY.contains("Flyme");
    }
}
