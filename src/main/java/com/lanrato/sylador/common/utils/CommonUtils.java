package com.lanrato.sylador.common.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.provider.Settings;

/**
 * Small helpers the SDK shares: the request time stamp, activity and dialog checks, and the
 * device's advertising id.
 */
public class CommonUtils {

    /** The current time in milliseconds, as the string the requests sign and send. */
    public static String getSystemTimeMillis() {
        return String.valueOf(System.currentTimeMillis());
    }

    public static boolean isValidActivity(Activity activity) {
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }

    public static void dismissWithCheck(Dialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            Context context = dialog.getContext();
            if (!(context instanceof Activity) || isValidActivity((Activity) context)) {
                dialog.dismiss();
            }
        }
    }

    /**
     * The advertising id the system settings hold for this user ("advertising_id"), or "" when there
     * is none. Called off the main thread.
     */
    public static String getGoogleAdvertisingId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), "advertising_id");
        return id == null ? "" : id;
    }
}
