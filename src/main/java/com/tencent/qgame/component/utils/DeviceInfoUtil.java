package com.tencent.qgame.component.utils;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Facts about this device and app.
 */
public class DeviceInfoUtil {

    /** The app's versionName, or "" when the package manager does not know it. */
    public static String getAppVersion(Context context) {
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
