package com.tencent.qgame.livesdk.util;

import android.app.Activity;
import android.graphics.Point;

public class ScreenUtils {
    /** The whole display's size in pixels, system bars included. */
    public static Point getRealSize(Activity activity) {
        Point point = new Point();
        activity.getWindowManager().getDefaultDisplay().getRealSize(point);
        return point;
    }
}
