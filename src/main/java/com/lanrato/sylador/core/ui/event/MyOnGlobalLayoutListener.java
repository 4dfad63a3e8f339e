/*
 * Base for global-layout callbacks that register themselves on the given view's tree observer as
 * soon as they are constructed and unregister through dispose, while subclasses supply what runs
 * on each layout pass.
 */
package com.lanrato.sylador.core.ui.event;

import android.os.Build;
import android.view.View;
import android.view.ViewTreeObserver;

public abstract class MyOnGlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener, Dispose {
    private View mView;

    public MyOnGlobalLayoutListener(View view) {
        mView = view;
        mView.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    @Override
    public abstract void onGlobalLayout();

    @Override
    public void dispose() {
        // removeOnGlobalLayoutListener exists only from API 16; older platforms fall back to the
        // deprecated removeGlobalOnLayoutListener.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            mView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        } else {
            mView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        }
    }
}
