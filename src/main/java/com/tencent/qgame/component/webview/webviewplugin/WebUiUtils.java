/*
 * Nested interfaces that the host screen implements for the page's UI calls. They cover a loading
 * indicator with a finish tip, the title bar's text, colours and buttons, the bottom bar and text
 * input, and whether swipe-back is intercepted. A screen can implement each interface on its own.
 */
package com.tencent.qgame.component.webview.webviewplugin;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * What the page's UI calls ask of the screen that shows the web view.
 */
public class WebUiUtils {

    public interface WebProgressInterface {
        void showLoading();

        void hideLoading();

        void setFinishTips(boolean isSuccess, String tips);
    }

    public interface WebTitleBarInterface {
        void setWebTitle(String title);

        void setLeftButton(String title, View.OnClickListener listener);

        void resetTitleBarTextColor();

        void setTitleBarTextColor(int color);

        void setTitleBgColor(int color);

        void setRightButton(String imageUrl, String jsMethod, String jsArgs, boolean shouldReport, int rptEntrance1, int rptEntrance2, View.OnClickListener onClickListener);

        void setBackgroundColor(int color);

        /**
         * These return the title bar's right-hand text and image views, so callers can set them
         * directly.
         */
        TextView getRightText();

        ImageView getRightImage();
    }

    public interface WebUiMethodInterface {
        void setBottomBarVisible(boolean shouldShow);

        boolean isFullScreen();

        void pullInput(int inputType, String placeholder, int maxLength, String callbackMethod, String callbackArgs);
    }

    public interface WebSwipeBackInterceptInterface {
        void setNeedIntercept(boolean needIntercept);
    }
}
