package com.tencent.qgame.component.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * Facts the package manager holds about this app.
 */
public class PackageUtils {

    /** The manifest's application meta-data, or null when there is none. */
    public static Bundle getApplicationMetaInfo(Context context) {
        try {
            return context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
