package com.lanrato.sylador.core.ui.callback;

import android.view.View;

/**
 * View 的宽高发送变化的时候，会回调过来
 */
public interface ViewSizeChangeListener {
    /**
     * @param view View Size Changed
     * @param newWidth New Width
     * @param newHeight new Height
     */
    void onViewSizeChanged(View view, int newWidth, int newHeight);
}
