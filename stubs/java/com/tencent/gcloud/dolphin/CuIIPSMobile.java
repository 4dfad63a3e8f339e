package com.tencent.gcloud.dolphin;

import android.app.Activity;

import com.prirotor.hunter.util.APKUtil;

/**
 * Stand-in for the GCloud update SDK's mobile helper (can't be had here): installs a downloaded
 * APK by handing it to the system's package installer.
 */
public class CuIIPSMobile {

    public static void installAPK(String path, Activity activity) {
        activity.startActivity(APKUtil.startInstall(path));
    }
}
