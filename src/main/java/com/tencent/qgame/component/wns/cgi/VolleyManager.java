/*
 * Holds the single Volley RequestQueue for the process, created by the first initVolley call with
 * the given Application. getRequestQueue returns null until then, and WnsManager.initVolley checks
 * that before triggering creation.
 */
package com.tencent.qgame.component.wns.cgi;

import android.app.Application;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * 管理Volley并发请求的类，业务层直接使用其中的RequestQueue 请求queue
 */
public class VolleyManager {
    //Volley并发请求队列
    private RequestQueue mRequestQueue = null;
    private Application mApplication = null;

    private VolleyManager() {
    }

    public static VolleyManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public VolleyManager initVolley(Application application) {
        // Only the first call creates the queue and records the Application; later calls, even
        // with a different Application, return this instance unchanged.
        if (mRequestQueue == null) {
            mApplication = application;
            mRequestQueue = Volley.newRequestQueue(application);
        }
        return this;
    }

    public RequestQueue getRequestQueue() {
        return mRequestQueue;
    }

    public Application getApplication() {
        return mApplication;
    }

    private static class SingletonHolder {
        private static final VolleyManager INSTANCE = new VolleyManager();
    }
}
