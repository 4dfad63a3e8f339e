/*
 * Counts frames in roughly one-second windows of uptime and reports each window's count to the
 * listener. It also keeps a running sum, so getAvgFps gives the mean count per closed window.
 * prepare resets the counters, and frameUpdated must then be called once per frame.
 */
package com.tencent.qgame.live.util;

import android.os.SystemClock;

/**
 * fps监听器
 */
public class FpsMonitor {

    public static final int MILLIS_PER_SECOND = 1000; // Milliseconds per second
    private final FpsListener mListener;
    private int mFps;
    /** Sum of the per-second fps values since prepare */
    private int mTotalFps;
    private int mTotalSeconds;
    private long mLastSecond = SystemClock.uptimeMillis();

    public FpsMonitor(FpsListener listener) {
        mListener = listener;
    }

    public final void prepare() {
        mTotalFps = 0;
        mFps = 0;
        mTotalSeconds = 0;
        mLastSecond = SystemClock.uptimeMillis();
    }

    public void frameUpdated() {
        long now = SystemClock.uptimeMillis();
        ++mFps;
        // A window closes only when a frame arrives, so the frame that closes it is counted in it.
        // A gap with no frames stretches one window past a second.
        if (now - mLastSecond >= MILLIS_PER_SECOND) {
            mListener.onFpsUpdated(mFps);
            mLastSecond = now;
            ++mTotalSeconds;
            mTotalFps += mFps;
            mFps = 0;
        }
    }

    public final int getAvgFps() {
        if (mTotalSeconds == 0) {
            return 0;
        }
        // This is an integer mean. Windows of 30, 29 and 29 give 88 / 3 = 29.
        return mTotalFps / mTotalSeconds;
    }

    public interface FpsListener {
        void onFpsUpdated(int fps);
    }
}
