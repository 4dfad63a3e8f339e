/*
 * Runs the system permission request for PermissionAspect and resumes or abandons the intercepted
 * method when the result arrives. requestPermissions registers a PendingRequest under a fresh
 * request code in a static SparseArray, and onRequestPermissionsResult looks it up by that code.
 * The host Activity's result callback has to forward to that method, since nothing else completes
 * an entry. A single denied permission denies the whole request.
 */
package com.example.release.permission;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.util.SparseArray;
import android.widget.Toast;

import java.lang.ref.WeakReference;

import org.aspectj.lang.ProceedingJoinPoint;

/**
 * 动态权限申请代理类
 */

public class PermissionUtils {

    /**
     * Request codes start at 1000 and increase by one per request, so each pending entry gets its
     * own key.
     */
    private static int requestCodeCounter = 1000;

    private static SparseArray<PendingRequest> pendingRequests = new SparseArray<>();

    public static void onRequestPermissionsResult(
            int requestCode, String[] permissions, int[] grantResults) {
        PendingRequest pendingRequest = pendingRequests.get(requestCode);
        // Codes with no pending entry, such as requests not made through this class, are ignored.
        if (pendingRequest != null) {
            // An empty result array, which the platform delivers when a request is interrupted,
            // counts as a denial.
            if ((grantResults == null) || (grantResults.length == 0)) {
                pendingRequest.onPermissionDenied();
            } else {
                // Example: grantResults {GRANTED, DENIED} hits the denial at index 1 and returns,
                // so the method never runs.
                for (int i = 0; i < grantResults.length; i++) {
                    int grant = grantResults[i];
                    if (grant == PackageManager.PERMISSION_DENIED) {
                        pendingRequest.onPermissionDenied();
                        return;
                    }
                }

                pendingRequest.onPermissionGranted();
            }
        }
    }

    static void requestPermissions(final Activity activity,
                                   final int permissionMode, ProceedingJoinPoint joinPoint, String[] permissions) {
        int requestCode = requestCodeCounter++;
        PendingRequest pendingRequest = new PendingRequest(requestCode, permissionMode,
                joinPoint, permissions, new WeakReference<>(activity));
        pendingRequests.put(requestCode, pendingRequest);
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }

    static class PendingRequest {
        private int mode = PermissionHost.MODE_FINISH;
        /**
         * Held weakly so a pending request does not keep a destroyed Activity alive; if the
         * Activity has been collected, a denial only removes the entry.
         */
        private WeakReference<Activity> activityRef;
        private ProceedingJoinPoint joinPoint;
        private String[] permissions;
        private int requestCode;

        public PendingRequest(int requestCode, int mode,
                              ProceedingJoinPoint joinPoint, String[] permissions,
                              WeakReference<Activity> activityRef) {
            this.requestCode = requestCode;
            this.mode = mode;
            this.activityRef = activityRef;
            this.joinPoint = joinPoint;
            this.permissions = permissions;
        }

        public void onPermissionDenied() {
            // Removed first so the entry is cleared even when no Activity remains to notify.
            pendingRequests.remove(this.requestCode);

            Activity activity = activityRef == null ? null : activityRef.get();
            if (activity != null) {
                String msg = buildDeniedMessage(this.permissions);
                if (!TextUtils.isEmpty(msg)) {
                    Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
                }
                if (this.mode == PermissionHost.MODE_FINISH) {
                    activity.finish();
                }
            }
        }

        public void onPermissionGranted() {
            if (joinPoint != null) {
                try {
                    // The method's return value is discarded, and any exception it throws is
                    // printed; the finally block removes the entry either way.
                    joinPoint.proceed();
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                } finally {
                    pendingRequests.remove(this.requestCode);
                }
            }
        }

        private String buildDeniedMessage(String[] permissions) {
            if ((permissions == null) || (permissions.length == 0)) {
                return "";
            }

            StringBuilder msgBuilder = new StringBuilder(256);
            msgBuilder.append("无法获取");
            String lastName = "";
            StringBuilder middleContent = new StringBuilder(128);
            for (String permission : permissions) {
                if (!permission.equals(lastName)) {
                    middleContent.append(PermissionAspect.permissionNames.get(permission)).append("，");
                    lastName = permission;
                }
            }
            // Drops the trailing separator. The display names for CAMERA and READ_SMS give 相机，短信，
            // whose last comma is at index 5, so 相机，短信 is kept.
            int index = middleContent.lastIndexOf("，");
            if (index > 0) {
                msgBuilder.append(middleContent.substring(0, index));
            }
            msgBuilder.append("权限，请手动在应用程序权限管理中开启");

            return msgBuilder.toString();
        }
    }
}
