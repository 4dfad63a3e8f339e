/*
 * Reads measures from the resources, window flags and display of the given activity or context.
 * The bar heights come from the platform's own dimension resources, looked up by name, and are 0
 * when a name is not found.
 */
package com.lanrato.sylador.common.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Point;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;

/**
 * Screen measures the SDK reports and lays out with.
 */
public class DisPlayUtil {

    /** "widthxheight" in pixels. */
    public static String getScreenResolution(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels + "x" + dm.heightPixels;
    }

    /** dp in pixels. */
    public static int toDp(Context context, int dp) {
        // applyDimension multiplies by the screen density and the cast truncates, so 10 dp at
        // density 2.75 gives 27.5 and then 27 pixels.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    public static boolean isScreenPortrait(Activity activity) {
        return activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    public static int getStatusHeight(Activity activity) {
        return dimension(activity, "status_bar_height");
    }

    public static boolean isStatusBarVisible(Activity activity) {
        // Only the window's FLAG_FULLSCREEN is read here; a bar hidden through system UI
        // visibility flags is not seen.
        return (activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) == 0;
    }

    /** The device has a navigation bar on screen (no hardware menu key). */
    public static boolean isSupportNavBar(Activity activity) {
        return !ViewConfiguration.get(activity).hasPermanentMenuKey();
    }

    public static boolean isNavBarVisible(Activity activity) {
        int flags = activity.getWindow().getDecorView().getSystemUiVisibility();
        // Only the decor view's HIDE_NAVIGATION flag is read, so pair this with isSupportNavBar to
        // know whether a bar exists at all.
        return (flags & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) == 0;
    }

    public static int getNavBarHeight(Activity activity) {
        // The landscape dimension is used whenever the orientation is not portrait, because the
        // platform defines a separate height per orientation.
        return dimension(activity, isScreenPortrait(activity) ? "navigation_bar_height" : "navigation_bar_height_landscape");
    }

    /** {width, height} of the whole display in pixels, bars included. */
    public static int[] getRealScreenSize(Activity activity) {
        Point size = new Point();
        activity.getWindowManager().getDefaultDisplay().getRealSize(size);
        return new int[]{size.x, size.y};
    }

    private static int dimension(Context context, String name) {
        Resources res = context.getResources();
        int id = res.getIdentifier(name, "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }
}
