/*
 * Reports a view's width and height to a ViewSizeChangeListener whenever they differ from the last
 * reported pair. startWatch registers a layout listener that compares the current size with the
 * stored previous size on every layout pass, reports it, then stores it. dispose drops the
 * listener and unregisters from the view. setListener should be called before startWatch, or the
 * initial report made inside startWatch reaches no one.
 */
package com.lanrato.sylador.core.ui.event;

import android.view.View;

import com.lanrato.sylador.common.log.LogHelper;
import com.lanrato.sylador.core.ui.callback.ViewSizeChangeListener;

/**
 * 监测 View Size 变化
 */

public class ViewSizeWatcher implements Dispose {
    public static final String TAG = "ViewSizeWatcher";

    private View mView;
    private ViewSizeChangeListener mOnViewSizeChangedListener;
    private int mPreWidth;
    private int mPreHeight;
    private MyOnGlobalLayoutListener mMyOnGlobalLayoutListener;

    public ViewSizeWatcher(View view) {
        mView = view;
    }

    public void startWatch() {
        LogHelper.d(TAG, "setup: ");
        mMyOnGlobalLayoutListener = new MyOnGlobalLayoutListener(mView) {
            @Override
            public void onGlobalLayout() {
                int width = mView.getWidth();
                int height = mView.getHeight();
                // Only a change in either dimension is reported; for example 100x200 followed by
                // 100x200 fires once, and 100x200 then 100x250 fires again.
                if (width != mPreWidth || height != mPreHeight) {
                    invokeViewSizeChangedListener(width, height);
                    mPreWidth = width;
                    mPreHeight = height;
                }
            }
        };


        mPreWidth = mView.getWidth();
        mPreHeight = mView.getHeight();
        // The stored 0x0 then makes the first real layout pass report the actual size through
        // onGlobalLayout.
        if (!(mPreHeight == 0 && mPreWidth == 0)) {//当宽度与高度都为0的时候，系统第一次调用setup，此时不应该通知观察者
            invokeViewSizeChangedListener(mPreWidth, mPreHeight);
        }
    }

    public void setListener(ViewSizeChangeListener listener) {
        mOnViewSizeChangedListener = listener;
    }

    private void invokeViewSizeChangedListener(int width, int height) {
        LogHelper.d(TAG, "invokeViewSizeChangedListener: (" + width + ", " + height + ")");
        if (mOnViewSizeChangedListener != null) mOnViewSizeChangedListener.onViewSizeChanged(mView, width, height);
    }

    @Override
    public void dispose() {
        LogHelper.d(TAG, "dispose: ");
        mOnViewSizeChangedListener = null;
        // startWatch must have run first, because the layout listener field is only assigned
        // there.
        mMyOnGlobalLayoutListener.dispose();
    }
}
