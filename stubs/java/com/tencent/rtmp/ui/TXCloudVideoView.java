/*
 * STAND-IN, for running here only: the TXLive SDK's video view, where the player renders; here an
 * empty frame, since the stand-in player renders nothing.
 */
package com.tencent.rtmp.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class TXCloudVideoView extends FrameLayout {
    public TXCloudVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
