/*
 * Schedules per-request timeout callbacks on a dedicated background looper. After init starts the
 * thread, addTimeoutCheck posts a task that reports the request sequence number to the observer
 * once the delay has passed. The returned Runnable can be passed to removeTimeoutCheck to cancel
 * the check if the request finishes first.
 */
package com.tencent.qgame.component.webview.ipc;

import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;

/**
 * Timeout Manager
 */
public class TimeoutManager {
    private static final String TAG = TimeoutManager.class.getSimpleName();

    public static interface TimeoutObserver {
        void onTimeOut(int requestSeq);
    }

    private TimeoutObserver timeoutObserver;
    /**
     * Null until init runs, so every add or remove call needs init first; it is volatile so
     * callers on other threads see the handler that init assigned.
     */
    private volatile Handler timeoutHandler;

    public TimeoutManager(TimeoutObserver observer) {
        timeoutObserver = observer;
    }

    public void init() {
        HandlerThread hdThread = new HandlerThread("TimeoutChecker", 5);
        hdThread.start();
        timeoutHandler = new Handler(hdThread.getLooper());
    }

    public Runnable addTimeoutCheck(int requestSeq, long intervalMs) {
        // Each call creates a new task, so two checks for the same sequence number are separate
        // Runnables and must be cancelled separately.
        TimeoutTaskWrapper task = new TimeoutTaskWrapper(requestSeq);
        timeoutHandler.postDelayed(task, intervalMs);
        return task;
    }

    public void removeTimeoutCheck(Runnable runnable) {
        if (runnable != null) {
            timeoutHandler.removeCallbacks(runnable);
        }
    }

    public void addTimoutRunnable(Runnable runnable, long intervalMs) {
        if (runnable != null) {
            timeoutHandler.postDelayed(runnable, intervalMs);
        }
    }

    class TimeoutTaskWrapper implements Runnable {

        private int requestSeq;

        public TimeoutTaskWrapper(int requestSeq) {
            this.requestSeq = requestSeq;
        }

        @Override
        public void run() {
            if (timeoutObserver != null) {
                // Observer errors are caught and logged so that they do not escape onto the shared
                // timeout thread's looper.
                try {
                    timeoutObserver.onTimeOut(requestSeq);
                } catch (Throwable e) {
                    Log.d(TAG, "TimeoutTaskWrapper exception=" + e.getMessage());
                }
            }
        }

    }

}
