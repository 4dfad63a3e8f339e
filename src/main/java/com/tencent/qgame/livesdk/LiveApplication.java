/*
 * Starts the SDK and tracks whether this process is in the foreground. onCreate calls the static
 * init, which starts the live core only in the main process or in one whose name ends with
 * ":live", guarded by LiveSdkManager's isInit flag. It then registers activity callbacks that
 * count started activities. When the count leaves zero the bridge resumes the broadcast, and when
 * it returns to zero the bridge pauses it, again only in those two kinds of process. Last, it
 * builds a shared image cache sized from available memory.
 */
package com.tencent.qgame.livesdk;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.LruCache;

import com.tencent.base.BaseApplication;
import com.tencent.qgame.component.utils.CommonLruCache;
import com.tencent.qgame.component.utils.DeviceInfoUtil;
import com.tencent.qgame.live.LiveSdkManager;
import com.tencent.qgame.livesdk.ipc.BridgeManager;
import com.tencent.qgame.livesdk.ipc.LiveProcessManager;
import com.tencent.qgame.livesdk.share.HttpRequestQueue;
import com.tencent.qgame.livesdk.wns.GetLiveSdkDataListener;
import com.tencent.qgame.livesdk.wns.WnsEventListener;

/**
 * 做SDK初始化的地方
 */
public class LiveApplication extends BaseApplication {
    public static final String TAG = "LiveApplication";
    private Application.ActivityLifecycleCallbacks mActivityLifecycleCallbacks;
    private String name;
    private String mainProcessName;
    /**
     * Number of started activities minus stopped activities in this process; zero means none is
     * visible.
     */
    public int mActivityCount = 0;
    /**
     * Static, and null until onCreate assigns it.
     */
    public static LruCache<String, Object> sImageCache;

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d(TAG, "onCreate");
        // init works out the process name itself, so it does not depend on name being assigned
        // first.
        init(this);
        name = LiveProcessManager.getProcessName(this);
        mainProcessName = getPackageName();

        //保存 Activity 生命周期，主要用作前后台切换判断
        mActivityLifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

            }

            @Override
            public void onActivityStarted(Activity activity) {

                Log.d(TAG, "onActivityStarted...name=" + name);
                Log.d(TAG, "onActivityStarted...mActivityCount=" + mActivityCount);
                BridgeManager.getInstance().setActivityStart(true);
                // The count is checked before the increment, so only the start that takes it from
                // 0 to 1 resumes the broadcast; starting A and then B resumes once.
                if (mActivityCount == 0 && !TextUtils.isEmpty(name) && (
                        (!TextUtils.isEmpty(mainProcessName) && name.equals(mainProcessName))
                                || name.endsWith(":live"))) {
                    Log.d(TAG, "resumeLiveBroadcast");
                    BridgeManager.getInstance().resumeLiveBroadcast();
                }

                mActivityCount++;
            }

            @Override
            public void onActivityResumed(Activity activity) {

            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityStopped(Activity activity) {
                // The count is decremented before the check, so the pause fires on the stop that
                // brings it back to 0. With A and B started, stopping B leaves 1, and stopping A
                // then pauses.
                mActivityCount--;

                Log.d(TAG, "onActivityStopped...name=" + name);
                Log.d(TAG, "onActivityStopped...mActivityCount=" + mActivityCount);
                // Sent on every stop, even when other activities in the process are still started.
                BridgeManager.getInstance().setActivityStart(false);
                if (mActivityCount == 0 && !TextUtils.isEmpty(name) && (
                        (!TextUtils.isEmpty(mainProcessName) && name.equals(mainProcessName))
                                || name.endsWith(":live"))) {
                    Log.d(TAG, "onActivityStopped");
                    // The second argument is 1 in the main process and 2 in a ":live" process.
                    BridgeManager.getInstance().pauseLiveBroadcast(true, name.equals(mainProcessName) ? 1 : 2);
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {

            }
        };
        registerActivityLifecycleCallbacks(mActivityLifecycleCallbacks);
        // The 3L and 16L keep the math in long before the int cast. For example, an
        // available-memory value of 1600000 gives a cache size of 300000, in whatever unit that
        // method returns.
        long maxMemory = DeviceInfoUtil.getSystemAvailableMemory(this) * 3L / 16L;
        sImageCache = new CommonLruCache((int) maxMemory);
    }

    /**
     * The SDK's start in a process: it takes the application, and the process that runs the
     * broadcasts (":live", or the main one when the live SDK runs in the game's process) starts
     * the live core once. The game's process calls it before it builds the bridge.
     */
    public static void init(Application application) {
        //SDK 初始化
        LiveSdkManager.getInstance().setApplication(application);//初始化
        HttpRequestQueue.INSTANCE.init(application);

        String name = LiveProcessManager.getProcessName(application);
        String mainProcessName = application.getPackageName();
        Log.d(TAG, "name=" + name);

        // In the live process the live core starts only when the process name ends with ":live".
        // isInit turns a repeated init call in the same process into a no-op.
        if (LiveProcessManager.getInstance().isLiveProcess()) {
            if (!TextUtils.isEmpty(name)) {
                if (name.endsWith(":live")) {
                    if (!LiveSdkManager.getInstance().isInit) {
                        Log.d(TAG, "init wns in live");
                        LiveSdkManager.getInstance().initLiveSDK(0, application, new GetLiveSdkDataListener(), false);
                        LiveSdkManager.getInstance().setWnsEventListener(new WnsEventListener());
                        LiveSdkManager.getInstance().isInit = true;
                    }
                }
            }
        } else {
            // Outside the live process, only the main process (whose name equals the package name)
            // starts the core. Its last argument is true here and false in the ":live" branch.
            if (!LiveSdkManager.getInstance().isInit && !TextUtils.isEmpty(name) && !TextUtils.isEmpty(mainProcessName)) {
                if (name.equals(mainProcessName)) {
                    Log.d(TAG, "init wns in main");
                    LiveSdkManager.getInstance().initLiveSDK(0, application, new GetLiveSdkDataListener(), true);
                    LiveSdkManager.getInstance().setWnsEventListener(new WnsEventListener());
                    LiveSdkManager.getInstance().isInit = true;
                }
            }
        }
    }
}
