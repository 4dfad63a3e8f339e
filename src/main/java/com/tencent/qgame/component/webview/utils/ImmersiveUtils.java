package com.tencent.qgame.component.webview.utils;

import android.content.Context;
import android.os.Build;

/** Whether pages may draw under the status bar, and that bar's height. */
public class ImmersiveUtils {
    /** 1 when the system lets a window draw under a tinted status bar (KitKat on), else 0. */
    public static int isSupporImmersive() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT ? 1 : 0;
    }

    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}
