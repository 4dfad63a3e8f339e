/*
 * A single enum instance for the share side's HTTP work: init prepares the Volley manager from the
 * application object, and addRequest queues a request on LiveDataManager's Volley queue.
 */
package com.tencent.qgame.livesdk.share;

import android.app.Application;
import android.content.Context;

import com.android.volley.Request;
import com.tencent.qgame.component.remote.volleyrequest.VolleyManager;
import com.tencent.qgame.live.presentation.LiveDataManager;

/** The share side's HTTP requests (thumbnails), on the live SDK's Volley queue. */
public enum HttpRequestQueue {
    INSTANCE;

    public void init(Context context) {
        VolleyManager.getInstance().initVolley((Application) context.getApplicationContext());
    }

    public void addRequest(Request<?> request) {
        LiveDataManager.getInstance().getVolleyRequestQueue().add(request);
    }
}
