package com.lanrato.sylador.core.net;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Pair;

import com.lanrato.sylador.common.log.LogHelper;
import com.lanrato.sylador.common.utils.CommonUtils;
import com.lanrato.sylador.common.utils.ResourceUtils;
import com.lanrato.sylador.common.utils.StringVerifyUtil;
import com.lanrato.sylador.core.callback.NetCallback;
import com.lanrato.sylador.core.view.SDKProgressDialog;
import com.lanrato.sylador.net.okhttp.plus.OkHttpProxy;
import com.lanrato.sylador.net.okhttp.plus.callback.OkCallback;
import com.lanrato.sylador.net.okhttp.plus.listener.DownloadListener;
import com.lanrato.sylador.net.okhttp.plus.listener.UploadListener;
import com.lanrato.sylador.net.okhttp.plus.model.Progress;
import app.network.parse.StringResponseParser;

import java.io.File;
import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.Map;

import okhttp3.Response;

import org.json.JSONObject;

/**
 * Singleton wrapper over OkHttpProxy for JSON GET/POST, upload and download. It can show one
 * shared loading dialog per request through a static handler. request and post(context, ...) are
 * the newer SDK's names for doPostRequest; post(url, params) posts and waits for the answer.
 */
public class HttpClient {
    public static final String TAG = "HttpClient";

    public static final int SHOW_PROGRESS = 10000;

    /**
     * Resolves to 10001, kept adjacent to SHOW_PROGRESS so both message codes are distinct.
     */
    public static final int DISMISS_PROGRESS = SHOW_PROGRESS + 1;

    /**
     * Shared by all requests. Each request writes its own activity here before posting a message,
     * because the handler reads this field only when the message is processed.
     */
    private static Activity mActivity;

    /**
     * Only one dialog reference exists. Each SHOW replaces it, and each DISMISS acts on whichever
     * dialog is current.
     */
    private static SDKProgressDialog mProgressDialog;

    /**
     * Bound to the main Looper, so any thread may first initialize this class, and all
     * show/dismiss work runs on the main thread.
     */
    private static Handler mHandler = new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case SHOW_PROGRESS:
                    showProgress();
                    break;
                case DISMISS_PROGRESS:
                    dismissProgress();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * volatile so a thread passing the unlocked null check sees a fully constructed instance.
     */
    private static volatile HttpClient instance = null;

    private HttpClient() {}

    public static HttpClient getInstance() {
        if (instance == null) {
            synchronized (HttpClient.class) {
                if (instance == null) {
                    instance = new HttpClient();
                }
            }
        }
        return instance;
    }

    /**
     * Re-checks the activity at handling time, since it may have finished after the message was
     * posted.
     */
    private static void showProgress(){
        if(CommonUtils.isValidActivity(mActivity)){
            if(mProgressDialog != null){
                CommonUtils.dismissWithCheck(mProgressDialog);
            }
            mProgressDialog = new SDKProgressDialog(mActivity);
            mProgressDialog.showDialog();
        }
    }

    private static void dismissProgress(){
        if(CommonUtils.isValidActivity(mActivity)){
            CommonUtils.dismissWithCheck(mProgressDialog);
        }
    }

    /**
     * Gets the request.
     *
     * @param activity the activity
     * @param url the target URL
     * @param params the params of the URL
     * @param callback an observer on the received result for the http request
     */
    public synchronized void doGetRequest(Activity activity, String url, Map<String, String> params, final NetCallback<JSONObject> callback) {
        // Same as the full overload with the loading dialog turned off.
        doGetRequest(activity, url, params, false, callback);
    }

    /**
     * Gets the request.
     *
     * @param activity the activity
     * @param url the target URL
     * @param params the params of the URL
     * @param isShowLoading whether to show the loading dialog
     * @param callback an observer on the received result for the http request
     */
    public synchronized void doGetRequest(final Activity activity, final String url, Map<String, String> params, final boolean isShowLoading, final NetCallback<JSONObject> callback) {
        LogHelper.i(TAG, "doGetRequest url = " + url);
        // An empty url returns without calling the callback, so the caller gets no result at all.
        if (StringVerifyUtil.isEmpty(url)) {
            LogHelper.i(TAG, "doGetRequest the url is empty");
            return;
        }

        if(isShowLoading && CommonUtils.isValidActivity(activity)){
            mActivity = activity;
            mHandler.sendEmptyMessage(SHOW_PROGRESS);
        }

        OkCallback okCallback = new OkCallback(new StringResponseParser()) {
            @Override
            public void onSuccess(int code, Object o) {
                // OkTextParser delivers the body as a String, hence the cast.
                handleSuccess(code, (String) o);
            }

            public void handleSuccess(int code, String result) {
                // Dismiss is queued before the body is parsed, so the dialog closes whether
                // parsing succeeds or fails.
                if(isShowLoading && CommonUtils.isValidActivity(activity)){
                    mActivity = activity;
                    mHandler.sendEmptyMessage(DISMISS_PROGRESS);
                }
                LogHelper.i(TAG, "doGetRequest[url=" + url + "] onSuccess code=" + code + " result = " + (result == null ? "null" : result));
                // The HTTP code is only logged. A null or empty body is reported through
                // callbackError. A non-JSON body is reported through callbackError with the parser's
                // message.
                if(StringVerifyUtil.isNotEmpty(result)){
                    try {
                        JSONObject obj = new JSONObject(result);
                        if(null != callback) {
                            callback.callbackSuccess(obj);
                        }
                    }catch (Exception e){
                        LogHelper.e(TAG, "doGetRequest onSuccess parse error = " + e);
                        if(null != callback) {
                            callback.callbackError(e.getMessage());
                        }
                    }
                } else if(null != callback) {
                    callback.callbackError("response is empty");
                }
            }

            @Override
            public void onFailure(Throwable e) {
                if(isShowLoading && CommonUtils.isValidActivity(activity)){
                    mActivity = activity;
                    mHandler.sendEmptyMessage(DISMISS_PROGRESS);
                }
                LogHelper.w(TAG, "doGetRequest[url=" + url + "] onFailure :", e);
                // Timeouts may be replaced by a localized message, as described in
                // requestFailureCallback.
                requestFailureCallback(activity, e, callback);
            }
        };

        // Returns once the request is queued, so the synchronized lock is held only for setup, not
        // for the network call.
        new OkHttpProxy().get()
                .url(url)
                .tag(url)
                .setParams(params)
                .enqueue(okCallback);
    }

    /**
     * Gets the request Sync.
     *
     * @param url the target URL
     * @param params the params of the URL
     */

    public synchronized Response doGetRequestSync(String url, Map<String, String> params) {
        // Blocks the calling thread and holds this instance's lock for the whole call, so other
        // requests on the instance wait. An IOException is swallowed and null is returned.
        LogHelper.i(TAG, "doGetRequestSync url = " + url);
        if (StringVerifyUtil.isEmpty(url)) {
            LogHelper.i(TAG, "doGetRequestSync the url is empty");
            return null;
        }

        Response response = null;
        try {
            response =new OkHttpProxy().get()
                    .url(url)
                    .tag(url)
                    .setParams(params)
                    .execute();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return response;
    }

    /**
     * Post the request.
     *
     * @param activity the activity
     * @param url the target URL
     * @param params the params of the URL
     * @param callback an observer on the received result for the http request
     */
    public synchronized void doPostRequest(Activity activity, String url, Map<String, String> params, final NetCallback<JSONObject> callback) {
        // Same as the full overload with the loading dialog turned off.
        doPostRequest(activity, url, params, false, callback);
    }

    /**
     * Post the request.
     *
     * @param activity the activity
     * @param url the target URL
     * @param params the params of the URL
     * @param isShowLoading whether to show the loading dialog
     * @param callback an observer on the received result for the http request
     */
    public synchronized void doPostRequest(final Activity activity, final String url, Map<String, String> params, final boolean isShowLoading, final NetCallback<JSONObject> callback) {
        LogHelper.i(TAG, "doPostRequest url = " + url);
        if (StringVerifyUtil.isEmpty(url)) {
            LogHelper.i(TAG, "doPostRequest the url is empty");
            return;
        }

        if(isShowLoading && CommonUtils.isValidActivity(activity)){
            mActivity = activity;
            mHandler.sendEmptyMessage(SHOW_PROGRESS);
        }

        OkCallback okCallback = new OkCallback(new StringResponseParser()) {
            @Override
            public void onSuccess(int code, Object o) {
                handleSuccess(code, (String) o);
            }

            public void handleSuccess(int code, String result) {
                if(isShowLoading && CommonUtils.isValidActivity(activity)){
                    mActivity = activity;
                    mHandler.sendEmptyMessage(DISMISS_PROGRESS);
                }
                LogHelper.i(TAG, "doPostRequest[url=" + url + "] onSuccess code=" + code + " result = " + (result == null ? "null" : result));
                if(StringVerifyUtil.isNotEmpty(result)){
                    try {
                        JSONObject obj = new JSONObject(result);
                        if(null != callback) {
                            callback.callbackSuccess(obj);
                        }
                    }catch (Exception e){
                        LogHelper.e(TAG, "doPostRequest onSuccess parse error = " + e);
                        if(null != callback) {
                            callback.callbackError(e.getMessage());
                        }
                    }
                } else if(null != callback) {
                    callback.callbackError("response is empty");
                }
            }

            @Override
            public void onFailure(Throwable e) {
                if(isShowLoading && CommonUtils.isValidActivity(activity)){
                    mActivity = activity;
                    mHandler.sendEmptyMessage(DISMISS_PROGRESS);
                }
                LogHelper.w(TAG, "doPostRequest[url=" + url + "] onFailure :", e);
                requestFailureCallback(activity, e, callback);
            }
        };

        new OkHttpProxy().post()
                .url(url)
                .tag(url)
                .setParams(params)
                .enqueue(okCallback);
    }

    /**
     * Upload the file.
     *
     * @param activity the activity
     * @param url the target URL
     * @param fileParamsKey the file params key in the URL
     * @param filePath the file path
     * @param params the params of the URL
     * @param isShowLoading whether to show the loading dialog
     * @param callback an observer on the received result for the http request
     */
    public synchronized void uploadFile(final Activity activity, final String url, final String fileParamsKey, final String filePath, Map<String, String> params, final boolean isShowLoading, final NetCallback<JSONObject> callback) {
        LogHelper.i(TAG, "uploadFile url = " + url + " fileParamsKey = " + fileParamsKey + " filePath = " + filePath);
        // Here callback is used without a null check, so callers must pass a non-null one.
        File file = new File(filePath);
        if (!file.exists()) {
            callback.callbackError("file is not exist!");
            return;
        }

        if(isShowLoading && CommonUtils.isValidActivity(activity)){
            mActivity = activity;
            mHandler.sendEmptyMessage(SHOW_PROGRESS);
        }

        // Pairs the multipart form field name with the file to send.
        Pair<String, File> filepair = new Pair(fileParamsKey, file);
        UploadListener uploadListener = new UploadListener(new StringResponseParser()) {
            @Override
            public void onSuccess(int code, Object o) {
                handleUploadSuccess(code, (String) o);
            }

            public void handleUploadSuccess(int code, String result) {
                if(isShowLoading && CommonUtils.isValidActivity(activity)){
                    mActivity = activity;
                    mHandler.sendEmptyMessage(DISMISS_PROGRESS);
                }
                LogHelper.i(TAG, "uploadFile[url=" + url + "] onSuccess code=" + code + " result = " + (result == null ? "null" : result.toString()));
                if(StringVerifyUtil.isNotEmpty(result)){
                    try {
                        JSONObject obj = new JSONObject(result);
                        if(null != callback) {
                            callback.callbackSuccess(obj);
                        }
                    }catch (Exception e){
                        LogHelper.e(TAG, "uploadFile onSuccess parse error = " + e);
                        if(null != callback) {
                            callback.callbackError(e.getMessage());
                        }
                    }
                } else if(null != callback) {
                    callback.callbackError("response is empty");
                }
            }

            @Override
            public void onFailure(Throwable t) {
                if(isShowLoading && CommonUtils.isValidActivity(activity)){
                    mActivity = activity;
                    mHandler.sendEmptyMessage(DISMISS_PROGRESS);
                }
                LogHelper.w(TAG, "uploadFile[url=" + url + "] onFailure :", t);
                if (callback != null) {
                    callback.callbackError(t.getMessage());
                }
            }

            @Override
            public void onUIProgress(Progress progress) {
                // Dismisses once every byte is sent, before the server replies. The later success
                // or failure sends another dismiss.
                if(progress != null && progress.getCurrentBytes() == progress.getTotalBytes()) {
                    if (isShowLoading && CommonUtils.isValidActivity(activity)) {
                        mActivity = activity;
                        mHandler.sendEmptyMessage(DISMISS_PROGRESS);
                    }
                }
                // Whole-number percent, e.g. 512 of 2048 bytes gives 512*100/2048 = 25.
                long p = (progress == null || progress.getTotalBytes() <= 0) ? 0 : progress.getCurrentBytes() * 100 / progress.getTotalBytes();
                LogHelper.w(TAG, "uploadFile[url=" + url + "] onUIProgress progress:" + p + "%");
            }
        };

        new OkHttpProxy().upload()
                .url(url)
                .tag(url)
                .file(filepair)
                .setParams(params)
                .start(uploadListener);
    }

    /**
     * Down the file.
     */
    public synchronized void downloadFile(Activity activity, final String url, String fileName, String filePath, boolean isShowLoading, final NetCallback<File> callback){
        LogHelper.i(TAG, "downloadFile url = " + url + " fileName = " + fileName + " filePath = " + filePath);

        // Creates any missing parent directories. The mkdirs result is not checked.
        File path = new File(filePath);
        if(!path.exists()) {
            path.mkdirs();
        }

        if(isShowLoading && CommonUtils.isValidActivity(activity)){
            mActivity = activity;
            mHandler.sendEmptyMessage(SHOW_PROGRESS);
        }

        new OkHttpProxy().download(url, new DownloadListener(filePath, fileName) {
            @Override
            public void onSuccess(File file) {
                if(isShowLoading && CommonUtils.isValidActivity(activity)){
                    mActivity = activity;
                    mHandler.sendEmptyMessage(DISMISS_PROGRESS);
                }
                LogHelper.i(TAG, "downFile[url=" + url + "] onSuccess");
                // The callback is not null-checked on success, so callers must pass a non-null
                // one.
                callback.callbackSuccess(file);
            }

            @Override
            public void onFailure(Exception e) {
                if(isShowLoading && CommonUtils.isValidActivity(activity)){
                    mActivity = activity;
                    mHandler.sendEmptyMessage(DISMISS_PROGRESS);
                }
                LogHelper.w(TAG, "downloadFile[url=" + url + "] onFailure :", e);
                if (callback != null) {
                    callback.callbackError(e.getMessage());
                }
            }

            @Override
            public void onUIProgress(Progress progress) {
                if(progress != null && progress.getCurrentBytes() == progress.getTotalBytes()) {
                    if (isShowLoading && CommonUtils.isValidActivity(activity)) {
                        mActivity = activity;
                        mHandler.sendEmptyMessage(DISMISS_PROGRESS);
                    }
                }
                // Same percent arithmetic as in uploadFile, e.g. 1536 of 2048 bytes gives 75.
                long p = (progress == null || progress.getTotalBytes() <= 0) ? 0 : progress.getCurrentBytes() * 100 / progress.getTotalBytes();
                LogHelper.w(TAG, "downloadFile[url=" + url + "] onUIProgress progress:" + p + "%");
            }

        });
    }


    /** Posts the form and answers with its JSON; a loading dialog shows over an activity context. */
    public void request(Context context, String url, Map<String, String> params, boolean isShowLoading, NetCallback<JSONObject> callback) {
        doPostRequest(context instanceof Activity ? (Activity) context : null, url, params, isShowLoading, callback);
    }

    public void post(Context context, String url, Map<String, String> params, boolean isShowLoading, NetCallback<JSONObject> callback) {
        request(context, url, params, isShowLoading, callback);
    }

    /** Posts the form and waits for the answer (not on the main thread). */
    public HttpResponse post(String url, Map<String, String> params) throws IOException {
        LogHelper.i(TAG, "post url = " + url);
        try (Response response = new OkHttpProxy().post().url(url).tag(url).setParams(params).execute()) {
            return new HttpResponse(response);
        }
    }

    /**
     * Does nothing when callback is null. getMessage may itself be null.
     */
    private void requestFailureCallback(Activity activity, Throwable e, final NetCallback<JSONObject> callback) {
        if (callback != null) {
            String errorStr = e.getMessage();

            // The localized timeout text is used only when the activity is still usable to resolve
            // the resource. Otherwise the raw exception message is passed on.
            if (CommonUtils.isValidActivity(activity) && e instanceof SocketTimeoutException) {
                errorStr = activity.getString(ResourceUtils.getStringId(activity, "r1_sdk_request_timeout"));
            }

            callback.callbackError(errorStr);
        }
    }

}
