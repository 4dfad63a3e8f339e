package com.tencent.qgame.component.webview.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import org.json.JSONArray;

/**
 * The installed apps that pages ask about. A batch takes package names joined by '|' and answers
 * a JSON array, one entry per name, in order.
 */
public class PackageUtil {

    private static PackageInfo info(Context context, String packageName) {
        try {
            return context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static Boolean isAppInstalled(Context context, String packageName) {
        return !TextUtils.isEmpty(packageName) && info(context, packageName) != null;
    }

    /** The installed version name, or "0" when the app is not installed. */
    public static String checkAppInstalled(Context context, String packageName) {
        PackageInfo info = TextUtils.isEmpty(packageName) ? null : info(context, packageName);
        return info == null || info.versionName == null ? "0" : info.versionName;
    }

    public static JSONArray checkAppInstalledBatch(Context context, String packageNames) {
        JSONArray result = new JSONArray();
        for (String name : packageNames.split("\\|")) result.put(checkAppInstalled(context, name));
        return result;
    }

    public static JSONArray isAppInstalledBatch(Context context, String packageNames) {
        JSONArray result = new JSONArray();
        for (String name : packageNames.split("\\|")) result.put(isAppInstalled(context, name));
        return result;
    }

    /** The installed version codes, 0 for an app that is not installed. */
    public static JSONArray getAppsVerionCodeBatch(Context context, String packageNames) {
        JSONArray result = new JSONArray();
        for (String name : packageNames.split("\\|")) {
            PackageInfo info = TextUtils.isEmpty(name) ? null : info(context, name);
            result.put(info == null ? 0 : info.versionCode);
        }
        return result;
    }

    /** Starts the app's launcher activity with the extras; false if it has none. */
    public static Boolean startAppWithPkgName(Context context, String packageName, Bundle extras) {
        Intent intent = TextUtils.isEmpty(packageName) ? null : context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent == null) {
            return false;
        }
        if (extras != null) {
            intent.putExtras(extras);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        return true;
    }
}
