package com.tencent.qgame.component.remote.volleyrequest;

import com.android.volley.Response;

/**
 * Told of an upload request's answer (the body as text) or error.
 */
public interface ResponseListener extends Response.ErrorListener {
    void onResponse(String response);
}
