/*
 * Forwards the system's low-memory signal to native code once the game has finished initialising;
 * configuration changes are only logged. getInstance keeps one shared object and stores the first
 * application context it sees, which initKofComponentCallbacks then uses for registration.
 */
package com.tencent.kof.utils;

import android.content.ComponentCallbacks;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;

import com.tencent.tmgp.kof.GameActivity;
import com.prirotor.hunter.util.LogUtils;
import com.prirotor.lib.Natives;

public class KofComponentCallbacks implements ComponentCallbacks{
    private static final String TAG = "KofComponentCallbacks";
    private static KofComponentCallbacks kofComponentCallbacks = null;
    private Context mContext = null;

    public static KofComponentCallbacks getInstance(Context context) {
        if (null == kofComponentCallbacks) {
            kofComponentCallbacks = new KofComponentCallbacks();
        }

        if (null == kofComponentCallbacks.mContext) {
            kofComponentCallbacks.mContext = context.getApplicationContext();
        }
        return kofComponentCallbacks;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        LogUtils.d(TAG, "onConfigurationChanged");
    }

    @Override
    public void onLowMemory() {
        LogUtils.d(TAG, "onLowMemory");
        // No native call is made while no game activity exists or its startup is unfinished.
        if (null == GameActivity.getInstance() || false == GameActivity.getInstance().isInitGameFinish()) {
            return;
        }
        Natives.onLowMemory();
    }

    public void initKofComponentCallbacks() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            // A new instance is registered rather than the shared one; it holds no context, but
            // neither callback reads one.
            KofComponentCallbacks kofComponentCallbacks = new KofComponentCallbacks();
            mContext.registerComponentCallbacks(kofComponentCallbacks);
        }
    }
}
