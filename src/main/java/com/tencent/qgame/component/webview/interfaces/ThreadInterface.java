/*
 * Runs the component's background work on the host's threads; post also takes a delay.
 */
package com.tencent.qgame.component.webview.interfaces;

/**
 * The host app's worker threads.
 */
public interface ThreadInterface {
    void post(Runnable runnable, int delay);

    void postImmediately(Runnable runnable);

    void postDownLoadTask(Runnable run, int first);
}
