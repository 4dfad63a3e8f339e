package com.prirotor.hunter.util;

import android.content.Intent;
import android.net.Uri;

import java.io.File;

public class APKUtil {

    /** The intent that asks the system to install the APK at path. */
    public static Intent startInstall(String path) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(new File(path)), "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }
}
