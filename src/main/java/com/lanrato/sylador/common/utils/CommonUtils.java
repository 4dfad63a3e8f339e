package com.lanrato.sylador.common.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

/**
 * Small helpers the SDK shares: the request time stamp, activity and dialog checks, and the
 * device's advertising id.
 */
public class CommonUtils {

    /** The current time in milliseconds, as the string the requests sign and send. */
    public static String getSystemTimeMillis() {
        return String.valueOf(System.currentTimeMillis());
    }

    /** The context is an activity (or wraps one) that is neither finishing nor destroyed. */
    public static boolean isValidActivity(Context context) {
        while (!(context instanceof Activity) && context instanceof ContextWrapper) {
            Context base = ((ContextWrapper) context).getBaseContext();
            if (base == context) {
                break;
            }
            context = base;
        }
        if (!(context instanceof Activity)) {
            return false;
        }
        Activity activity = (Activity) context;
        return !activity.isFinishing() && !activity.isDestroyed();
    }

    public static void dismissWithCheck(Dialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            Context context = dialog.getContext();
            if (!(context instanceof Activity) || isValidActivity(context)) {
                dialog.dismiss();
            }
        }
    }

    /**
     * The advertising id Google Play services give this user, or "" when there is none (no Play
     * services, or they fail to answer). Called off the main thread.
     */
    public static String getGoogleAdvertisingId(Context context) {
        String id = null;
        try {
            id = AdvertisingIdClient.getAdvertisingIdInfo(context).getId();
        } catch (Exception e) {
            // no Play services, or no answer from them: no id
        }
        return id == null ? "" : id;
    }
}
