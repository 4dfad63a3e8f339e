/*
 * Asks in one system request, with code REQUEST_STATUS_CODE, for every permission in a fixed list
 * that needs runtime approval and is not yet granted. After the first run, if the first missing
 * permission needs no rationale, it also shows a dialog linking to the app's system settings page.
 * A flag in the "config" SharedPreferences file records whether the first run has passed.
 */
package com.tencent.kof.utils;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;

import com.tencent.kof.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 动态权限分配
 */

public class PermissionsUtil {
    private final static int REQUEST_PERMISSION_SETTING = 2;
    public final static int REQUEST_STATUS_CODE = 1;
    /**
     * Candidate list; entries that are not of dangerous protection level on this device are
     * filtered out by isRuntimePermission.
     */
    private static String[] PERMISSIONS_GROUP = {
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.READ_LOGS,
            Manifest.permission.BLUETOOTH,
            Manifest.permission.BLUETOOTH_ADMIN,
            Manifest.permission.MOUNT_UNMOUNT_FILESYSTEMS,
            Manifest.permission.ACCESS_NETWORK_STATE,
            Manifest.permission.CHANGE_WIFI_STATE};

    /**
     * The settings dialog appears when an earlier request was made and no rationale is due for the
     * first missing permission, as after "don't ask again". The system request is made in
     * either case, right after the dialog is shown.
     */
    public static void checkAndRequestPermissions(Activity activity) {
        // Collects, in list order, only the permissions that need runtime approval and are not yet
        // granted.
        List<String> requestPermissions = new ArrayList<String>();
        for (String permission : PERMISSIONS_GROUP) {
            if (isRuntimePermission(activity, permission)
                    && ActivityCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions.add(permission);
            }
        }
        String[] permissions = requestPermissions.toArray(new String[requestPermissions.size()]);
        if (permissions.length > 0) {
            // only the first missing permission decides whether to show the settings hint
            Iterator<String> iterator = requestPermissions.iterator();
            // isAppFirstRun is called only when something is missing, and it clears the stored
            // flag on that call. The first run is therefore used up by the first check that finds
            // a missing permission.
            if (!isAppFirstRun(activity) && iterator.hasNext() && !showRationaleUI(activity, iterator.next())) {
                // 引导用户至设置页手动授权
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setMessage(String.format(activity.getString(R.string.permissions_ask_tips)));
                builder.setPositiveButton(String.format(activity.getString(R.string.qmi_notify_dialog_go)), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
                        intent.setData(uri);
                        // Opens this app's details page, and the result returns to the activity
                        // with request code 2.
                        activity.startActivityForResult(intent, REQUEST_PERMISSION_SETTING);
                    }
                });
                builder.setNegativeButton(String.format(activity.getString(R.string.cancel)), null);
                builder.show();
            }
            requestPermissions(activity, permissions);
        }
    }

    private static boolean isRuntimePermission(Activity activity, String permission) {
        try {
            PermissionInfo info = activity.getPackageManager().getPermissionInfo(permission, 0);
            // Masks off the flag bits so only the base level is compared; a permission the package
            // manager does not know counts as not runtime and is never requested.
            return (info.protectionLevel & PermissionInfo.PROTECTION_MASK_BASE) == PermissionInfo.PROTECTION_DANGEROUS;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean showRationaleUI(Activity activity, String permission) {
        return ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
    }

    public static void requestPermissions(Activity activity, String[] permissions) {
        ActivityCompat.requestPermissions(activity, permissions, REQUEST_STATUS_CODE);
    }

    /**
     * Returns true only while the stored first_run value is missing or true, and it writes false
     * on every call, so it reports true once.
     */
    public static boolean isAppFirstRun(Activity activity) {
        boolean ifFirstRun = true;
        // 持久化存储
        SharedPreferences preferences = activity.getSharedPreferences("config", activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        ifFirstRun = preferences.getBoolean("first_run", true);
        if (ifFirstRun) {
            editor.putBoolean("first_run", false);
            editor.commit();
        } else {
            editor.putBoolean("first_run", false);
            editor.commit();
            ifFirstRun = false;
        }
        return ifFirstRun;
    }
}
