package com.tencent.qgame.component.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.prirotor.hunter.util.PhoneInfoUtil;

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

    /** The manifest's application meta-data value of key, as text, or "" when it has none. */
    public static String getAppMetaValue(Context context, String key) {
        Bundle metaData = PackageUtils.getApplicationMetaInfo(context);
        Object value = metaData == null ? null : metaData.get(key);
        return value == null ? "" : String.valueOf(value);
    }

    public static int getCpuNumber() {
        return PhoneInfoUtil.Cpu.getCpuCores();
    }

    /** Configuration.ORIENTATION_PORTRAIT (1) or ORIENTATION_LANDSCAPE (2). */
    public static int getCurrentScreenOrien(Context context) {
        return context.getResources().getConfiguration().orientation;
    }

    public static int getDisplayDpi(Context context) {
        return PhoneInfoUtil.Display.getDisplayDpi(context);
    }

    public static int getDisplayWidth(Context context) {
        return PhoneInfoUtil.Display.getDisplayWidth(context);
    }

    public static int getDisplayHeight(Context context) {
        return PhoneInfoUtil.Display.getDisplayHeight(context);
    }

    public static String getIMEI(Context context) {
        return PhoneInfoUtil.getDeviceId(context);
    }

    /** The major OpenGL ES version the device supports. */
    public static int getOpenGlEsVersion(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        return am.getDeviceConfigurationInfo().reqGlEsVersion >> 16;
    }

    /** The device's memory in kB (MemTotal). */
    public static long getSystemTotalMemory() {
        return PhoneInfoUtil.Memory.getAllMemorySize(null);
    }

    /** The memory still available to apps, in bytes. */
    public static long getSystemAvailableMemory(Context context) {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(info);
        return info.availMem;
    }

    /** The install channel: the manifest's meta-data value of key. */
    public static String getChannelName(Context context, String key) {
        return getAppMetaValue(context, key);
    }
}
