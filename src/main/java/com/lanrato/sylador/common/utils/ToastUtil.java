package com.lanrato.sylador.common.utils;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * Short toasts of the SDK: a string resource by name, or a given text (optionally placed by a
 * Gravity value).
 */
public class ToastUtil {

    public static void toastByResName(Context context, String resName) {
        toastByData(context, ResourceUtils.getString(context, resName));
    }

    public static void toastByData(Context context, String msg) {
        if (context != null && !TextUtils.isEmpty(msg)) {
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
        }
    }

    public static void toastByData(Context context, String msg, int gravity) {
        if (context != null && !TextUtils.isEmpty(msg)) {
            Toast toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
            toast.setGravity(gravity, 0, 0);
            toast.show();
        }
    }
}
