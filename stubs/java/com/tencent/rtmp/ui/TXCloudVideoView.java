/*
 * STAND-IN, for running here only: the TXLive SDK's video view, where the player renders; here an
 * empty frame, since the stand-in player renders nothing.
 */
package com.tencent.rtmp.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class TXCloudVideoView extends FrameLayout {
    private View beautySurfaceView;

    public TXCloudVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The surface the SDK's beauty filter renders on: an empty view here, like the frame. */
    public View getBeautySurfaceView() {
        if (beautySurfaceView == null) {
            beautySurfaceView = new View(getContext());
            addView(beautySurfaceView);
        }
        return beautySurfaceView;
    }

    public void onDestroy() {
        removeAllViews();
        beautySurfaceView = null;
    }
}
