/*
 * STAND-IN for the Sonic web page accelerator (com.tencent.sonic.sdk), which can't be had here: a
 * plain one that keeps no cached copy of any page. The app supplies the runtime (cookies, user
 * agent, threads, logging); the engine makes sessions; a session answers a page's request for its
 * changed data with an empty diff, so the page loads whole.
 */
package com.tencent.sonic.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.InputStream;
import java.util.List;

public abstract class SonicRuntime {
    protected final Context context;

    public SonicRuntime(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public void postTaskToMainThread(Runnable task, long delayMillis) {
        new Handler(Looper.getMainLooper()).postDelayed(task, delayMillis);
    }

    public abstract void log(String tag, int level, String message);

    public abstract String getCookie(String url);

    public abstract boolean setCookie(String url, List<String> cookies);

    public abstract String getUserAgent();

    public abstract String getCurrentUserAccount();

    public abstract boolean isSonicUrl(String url);

    public abstract boolean isNetworkValid();

    public abstract void postTaskToThread(Runnable task, long delayMillis);

    public abstract void notifyError(SonicSessionClient client, String url, int errorCode);

    public abstract Object createWebResourceResponse(String mimeType, String encoding, InputStream data);

    public abstract void showToast(CharSequence text, int duration);
}
