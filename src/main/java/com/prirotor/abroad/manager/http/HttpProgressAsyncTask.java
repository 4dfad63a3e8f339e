/*
 * A subclass supplies onHandleResult and onHandleError, and execute takes the request text as its
 * first parameter. The dialog opens on the main thread before the background post and is closed in
 * onPostExecute before either callback runs, so the callbacks run with the screen already free.
 */
package com.prirotor.abroad.manager.http;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.prirotor.abroad.manager.d.HttpResult;
import com.prirotor.abroad.manager.device.HttpUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Posts a JSON text to a url while a progress dialog shows, then hands the JSON answer to
 * onHandleResult, or the reason it failed to onHandleError, on the main thread.
 */
public abstract class HttpProgressAsyncTask extends AsyncTask<String, Void, HttpResult> {
    private final Activity activity;
    private final String url;
    private ProgressDialog progressDialog;

    public HttpProgressAsyncTask(Activity activity, String url) {
        this.activity = activity;
        this.url = url;
    }

    @Override
    protected void onPreExecute() {
        if (activity != null && !activity.isFinishing()) {
            // The dialog has no title or message, is indeterminate and can't be cancelled by the
            // player. It stays null when there is no activity or it is finishing, which
            // onPostExecute checks for.
            progressDialog = ProgressDialog.show(activity, null, null, true, false);
        }
    }

    @Override
    protected HttpResult doInBackground(String... params) {
        // With no parameter, an empty body is posted.
        return HttpUtil.post(url, params.length > 0 ? params[0] : "");
    }

    @Override
    protected void onPostExecute(HttpResult result) {
        if (progressDialog != null && progressDialog.isShowing()) {
            try {
                progressDialog.dismiss();
            } catch (IllegalArgumentException ignored) {
                // the activity's window is already gone
            }
        }
        // A missing result, any status other than 200 or a null body goes to onHandleError: a 404
        // reply becomes "http 404" and a null result "http error".
        if (result == null || result.statusCode != 200 || result.body == null) {
            onHandleError("http " + (result == null ? "error" : result.statusCode));
            return;
        }
        try {
            // A body that isn't a JSON object, or a JSONException thrown by onHandleResult itself,
            // reaches onHandleError with the exception's message.
            onHandleResult(new JSONObject(result.body));
        } catch (JSONException e) {
            onHandleError(e.getMessage());
        }
    }

    protected abstract void onHandleResult(JSONObject result) throws JSONException;

    protected abstract void onHandleError(String errorResult);
}
