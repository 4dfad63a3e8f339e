/*
 * Reacts to messages posted to it by setting system UI visibility flags on the view passed in at
 * construction. Only what equal to 2 has an effect; 1 and any other value are ignored.
 */
package com.tencent.kof.handler;

import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.View;

/**
 * The implicit no-argument Handler constructor binds to the creating thread's Looper, so the view
 * change runs on whichever thread built this handler.
 */
public class HideBarHandler extends Handler {

    private View mMainLayout;

    public HideBarHandler(View mMainLayout) {
        this.mMainLayout = mMainLayout;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 1:
                break;
            case 2:
                if (Build.VERSION.SDK_INT >= 11) {
                    // setSystemUiVisibility requires API 11
                    mMainLayout.setSystemUiVisibility(0x00000006 | 0x00000800);
                }
                break;
            default:
                break;
        }
    }
}
