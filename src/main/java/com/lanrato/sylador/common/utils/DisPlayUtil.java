package com.lanrato.sylador.common.utils;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Screen measures the SDK reports and lays out with.
 */
public class DisPlayUtil {

    /** "widthxheight" in pixels. */
    public static String getScreenResolution(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels + "x" + dm.heightPixels;
    }
}
