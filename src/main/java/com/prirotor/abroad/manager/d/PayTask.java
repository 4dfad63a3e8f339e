/*
 * Passes HttpProgressAsyncTask's two outcome hooks on to onResult and onError, which subclasses
 * implement. A parsed JSON result goes to onResult, which may throw JSONException back to the base
 * task, and an error string goes to onError.
 */
package com.prirotor.abroad.manager.d;

import android.app.Activity;

import com.prirotor.abroad.manager.http.HttpProgressAsyncTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * HttpProgressAsyncTask under the names the older pay service uses.
 */
public abstract class PayTask extends HttpProgressAsyncTask {

    public PayTask(Activity activity, String url) {
        super(activity, url);
    }

    @Override
    protected void onHandleResult(JSONObject result) throws JSONException {
        onResult(result);
    }

    @Override
    protected void onHandleError(String errorResult) {
        onError(errorResult);
    }

    protected abstract void onResult(JSONObject jsonObject) throws JSONException;

    protected abstract void onError(String errorMsg);
}
