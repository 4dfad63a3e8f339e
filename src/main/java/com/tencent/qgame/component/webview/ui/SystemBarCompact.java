/*
 * init turns the window's status bar translucent and adds a view, as tall as the status bar, at
 * the top of the decor view, coloured with mStatusBarColor. setStatusBarColor recolours that view
 * later. init does nothing unless tint was asked for, the system is KitKat or later and no view
 * has been added yet, so a second call adds nothing. The colour is stored even before init, so a
 * colour set early is applied when the view is made.
 */
package com.tencent.qgame.component.webview.ui;

import android.app.Activity;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.tencent.qgame.component.webview.utils.ImmersiveUtils;

/** A tinted view under a translucent status bar, so a page's title colour runs up behind it. */
public class SystemBarCompact {
    public int mStatusBarColor;
    private final Activity mActivity;
    private final boolean mTint;
    private View mTintView;

    public SystemBarCompact(Activity activity, boolean tint, int statusBarColor) {
        mActivity = activity;
        mTint = tint;
        mStatusBarColor = statusBarColor;
    }

    public void init() {
        if (!mTint || mTintView != null || ImmersiveUtils.isSupporImmersive() != 1) {
            return;
        }
        mActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        mTintView = new View(mActivity);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ImmersiveUtils.getStatusBarHeight(mActivity), Gravity.TOP);
        ((ViewGroup) mActivity.getWindow().getDecorView()).addView(mTintView, params);
        setStatusBarColor(mStatusBarColor);
    }

    public View getStatusBarTintView() {
        return mTintView;
    }

    public void setStatusBarColor(int color) {
        mStatusBarColor = color;
        // Before init, or when init did nothing, only the stored colour changes.
        if (mTintView != null) {
            mTintView.setBackgroundColor(color);
        }
    }

    /** Dark status bar icons, for a light bar colour. */
    public void setStatusBarDarkMode(boolean dark) {
        // The light status bar flag exists only from Marshmallow on, so older systems are left as
        // they are.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decor = mActivity.getWindow().getDecorView();
            int flags = decor.getSystemUiVisibility();
            decor.setSystemUiVisibility(dark ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                    : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }
}
