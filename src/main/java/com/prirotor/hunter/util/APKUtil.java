package com.prirotor.hunter.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import com.tencent.tmgp.kof.GameApplication;

import java.io.File;

public class APKUtil {

    /**
     * The intent that asks the system to install the APK at path. Android 7+ refuses to hand
     * another app a file:// Uri, so there the installer reads the APK through the app's
     * FileProvider (a folder of res/xml/file_paths.xml), with read permission granted.
     */
    public static Intent startInstall(String path) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Context context = GameApplication.getApplication();
        Uri uri = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                ? FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", new File(path))
                : Uri.fromFile(new File(path));
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return intent;
    }
}
