package com.prirotor.lib;

import android.app.Activity;
import android.widget.FrameLayout;

/**
 * Holds the activity and the game screen's layout that the engine's video views are added to.
 */
public class Cocos2dxVideoHelper {
    private final Activity activity;
    private final FrameLayout layout;

    public Cocos2dxVideoHelper(Activity activity, FrameLayout layout) {
        this.activity = activity;
        this.layout = layout;
    }
}
