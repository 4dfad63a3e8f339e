/*
 * Converts dp to pixels: 10 dp at density 2 gives 20 px.
 */
package com.tencent.qgame.component.utils;

import android.content.Context;

public class DensityUtil {
    public static float dp2px(Context context, float dp) {
        return dp * context.getResources().getDisplayMetrics().density;
    }
}
