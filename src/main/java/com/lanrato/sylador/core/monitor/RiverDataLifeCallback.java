/*
 * Follows activity lifecycle callbacks to tell an AppStatusListener when the app moves to the
 * foreground or background. onActivityStarted and onActivityStopped keep a count of started
 * activities and skip the stop/start pair caused by a configuration change. onActivityResumed
 * fires onForeground once a switch is pending and the screen is interactive. onActivityStopped
 * fires onBackground when the count reaches zero. The first onForeground passes isLaunch true and
 * each later one passes false, while the remaining callbacks only log.
 */
package com.lanrato.sylador.core.monitor;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;

import com.lanrato.sylador.common.log.LogHelper;

public class RiverDataLifeCallback implements Application.ActivityLifecycleCallbacks {

    public interface AppStatusListener {
        void onForeground(boolean isLaunch);
        
        void onBackground();
    }
    
    public static final String TAG = "RiverDataLifeCallback";

    /**
     * Activities started but not yet stopped; zero means no activity is started.
     */
    private int foregroundActivityCount = 0;
    /**
     * Set when an activity stops for a configuration change, so the matching restart is not
     * counted again; a rotation of the only activity leaves the count at 1 throughout.
     */
    private boolean isChangingConfigActivity = false;
    /**
     * Pending foreground switch, raised in onActivityStarted and consumed by onActivityResumed.
     */
    private boolean willSwitchToForeground = false;
    
    private boolean isForegroundNow = false;
    private boolean isLaunch = true;

    private AppStatusListener mAppStatusListener;

    public RiverDataLifeCallback(AppStatusListener statusListener) {
        this.mAppStatusListener = statusListener;
        
        LogHelper.i(TAG, "RiverDataLifeCallback init thread id=" + Thread.currentThread());
    }

    private String getActivityName(Activity activity) {
        return activity.getClass().getCanonicalName();
    }

    
    // 判断屏幕是否处于可交互状态
    private boolean isInteractive(Context context) {
        PowerManager powerManager = (PowerManager)context.getSystemService(Context.POWER_SERVICE);
        // isInteractive is used from KITKAT_WATCH on, and older releases fall back to isScreenOn.
        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH ? powerManager.isInteractive() : powerManager.isScreenOn());
    }
    
    /**
     * 在所有activity没有回调onActivityResumed之前，会最先回调onActivityStarted
     */
    @Override
    public void onActivityStarted(Activity activity) {
        LogHelper.d(TAG, "onActivityStarted " + getActivityName(activity));

        // A start arms the switch whenever nothing was counted or the app is not yet foreground,
        // for example after a resume that happened with the screen off.
        if (this.foregroundActivityCount == 0 || !isForegroundNow) {
            willSwitchToForeground = true;
        }
        // 如果是因为横竖屏切换而触发了这次onStarted事件, 那么不要增加count
        // 直接设置为标识已经修改为false
        if (this.isChangingConfigActivity) {
            this.isChangingConfigActivity = false;
        } else {
            foregroundActivityCount++;
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        LogHelper.d(TAG, "onActivityResumed " + getActivityName(activity));
        
        // If the screen is not interactive the switch stays pending, so a later resume can still
        // report foreground.
        if (willSwitchToForeground && isInteractive(activity)) {
            isForegroundNow = true;
            LogHelper.d(TAG, "switch to foreground");
            mAppStatusListener.onForeground(isLaunch);
            isLaunch = false;
        }
        // The pending flag is cleared only once the app is foreground, so it survives resumes with
        // the screen off.
        if (isForegroundNow) {
            willSwitchToForeground = false;
        }
        
    }

    @Override
    public void onActivityStopped(Activity activity) {
        LogHelper.d(TAG, "onActivityStopped " + getActivityName(activity));

        // 横竖屏切换引起的onStopped不减少计数
        if (activity.isChangingConfigurations()) {
            isChangingConfigActivity = true;
        } else {
            // Pre-decrement, so the listener fires on the stop that takes the count from 1 to 0.
            if (--this.foregroundActivityCount == 0) {
                isForegroundNow = false;
                this.mAppStatusListener.onBackground();
            }
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        LogHelper.d(TAG, "onActivityCreated" + getActivityName(activity));
    }

    @Override
    public void onActivityPaused(Activity activity) {
        LogHelper.d(TAG, "onActivityPaused " + getActivityName(activity));
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity,
            Bundle outState) {
        LogHelper.d(TAG, "onActivitySaveInstanceState " + getActivityName(activity));
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        LogHelper.d(TAG, "onActivityDestroyed " + getActivityName(activity));
    }

}
