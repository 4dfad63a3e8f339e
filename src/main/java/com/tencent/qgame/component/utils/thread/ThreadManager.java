package com.tencent.qgame.component.utils.thread;

import android.os.Handler;
import android.os.HandlerThread;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * The component layer's worker threads: a pool for tasks that run at once, and one file thread
 * that runs file work in order.
 */
public class ThreadManager {

    private static final ExecutorService sPool = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "sub-thread");
            t.setDaemon(true);
            return t;
        }
    });
    private static Handler sFileHandler;

    /** Runs the task on a pool thread. The callers pass no listener (null) and false as flag. */
    public static void postImmediately(Runnable task, Object listener, boolean flag) {
        sPool.execute(task);
    }

    public static void executeOnSubThread(Runnable task) {
        sPool.execute(task);
    }

    public static synchronized Handler getFileThreadHandler() {
        if (sFileHandler == null) {
            HandlerThread thread = new HandlerThread("file-thread");
            thread.setDaemon(true);
            thread.start();
            sFileHandler = new Handler(thread.getLooper());
        }
        return sFileHandler;
    }

    public static void executeOnFileThread(Runnable task) {
        getFileThreadHandler().post(task);
    }
}
