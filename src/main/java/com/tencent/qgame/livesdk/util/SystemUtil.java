package com.tencent.qgame.livesdk.util;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

public class SystemUtil {
    /** Whether the app may show windows over other apps (the floating widgets). */
    public static boolean isPermissionGranted(Context context) {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(context);
    }
}
