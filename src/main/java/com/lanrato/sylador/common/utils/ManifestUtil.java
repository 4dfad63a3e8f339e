/*
 * Reads the application's meta-data through the package manager and never returns null, so callers
 * can read keys without a null check.
 */
package com.lanrato.sylador.common.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * The application's manifest meta-data.
 */
public class ManifestUtil {

    /** All application-level meta-data entries, or an empty bundle. */
    public static Bundle getAllMetaData(Context context) {
        try {
            Bundle metaData = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            // metaData is null when the manifest declares no meta-data entries.
            return metaData == null ? new Bundle() : metaData;
        } catch (PackageManager.NameNotFoundException e) {
            return new Bundle();
        }
    }
}
