/*
 * Holds one process-wide Volley request queue built from an Application. initVolley must run
 * before getRequestQueue or getApplication return anything but null.
 */
package com.tencent.qgame.component.remote.volleyrequest;

import android.app.Application;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

public class VolleyManager {
  private Application mApplication;
  private RequestQueue mRequestQueue;


  private VolleyManager() {

  }

  /**
   * The holder class loads on the first getInstance call, so the instance is created lazily and
   * exactly once.
   */
  private static class SingletonHolder {
    private static final VolleyManager INSTANCE = new VolleyManager();
  }

  public static VolleyManager getInstance() {
    return SingletonHolder.INSTANCE;
  }


  public VolleyManager initVolley(Application app) {
    // Only the first call stores the app and builds the queue; later calls ignore their argument.
    if (mRequestQueue == null) {
      mApplication = app;
      mRequestQueue = Volley.newRequestQueue(mApplication);
    }
    return this;
  }

  public RequestQueue getRequestQueue() {
    return mRequestQueue;
  }

  public Application getApplication() {
    return mApplication;
  }
}
