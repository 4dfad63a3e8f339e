/*
 * A LinearLayoutManager whose vertical scroll step cannot throw: any exception from the base
 * scroll is logged, and the step then reports that zero distance was scrolled.
 */
package com.tencent.qgame.livesdk.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import com.tencent.qgame.live.util.LiveLog;

public class LinearLayoutManagerEx extends LinearLayoutManager {
    private static final String TAG = "LinearLayoutManagerEx";
    public LinearLayoutManagerEx(Context context) {
        super(context);
    }

    public LinearLayoutManagerEx(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public LinearLayoutManagerEx(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }


    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Returning 0 tells RecyclerView that nothing scrolled, so a failing step is dropped
        // instead of ending the layout pass with a crash.
        int ret = 0;
        try {
            ret = super.scrollVerticallyBy(dy, recycler, state);
        } catch (Exception e) {
            LiveLog.e(TAG, "scrollVerticallyBy exception", e);
        }
        return ret;
    }
}
