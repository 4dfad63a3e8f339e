/*
 * Uploads one file for a NetMessage. execute validates the message and calls upload, which checks
 * that the file exists and pairs it with the message's file name. The request is enqueued with the
 * url as address and tag, plus the message params. Its UploadCallback shows and dismisses the
 * loading dialog through onUIStart and onUIFinish, logs percent progress, parses the reply as a
 * JSON object for the message callback, and sends failures through handleError.
 */
package com.lanrato.sylador.core.net.request.async;

import android.util.Pair;

import com.lanrato.sylador.common.log.LogHelper;
import com.lanrato.sylador.core.net.NetMessage;
import com.lanrato.sylador.net.okhttp.plus.model.Progress;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

import android.support.annotation.Keep;
import lib.common.base.net.http.client.HttpClient;
import app.network.parse.StringResponseParser;
import lib.common.base.net.http.client.progress.UploadCallback;

/**
 * <p>Title: UploadReuqest</p>
 * <p>Description: 文件上传请求</p>
 * 
 */
public class UploadRequest extends AsyncRequest {
    private static final String TAG = "UploadRequest";


    public UploadRequest(HttpClient client) {
        super(client);
    }
    
    @Override
    @Keep
    public void execute(NetMessage message) {
        LogHelper.d(TAG, "request message=" + message);
        if (!isRequestValid(message)) {
            LogHelper.e(TAG, "invalid netMessage!!!!!");
            notifyError(message, "invalid netMessage");
            return;
        }
        // Any exception thrown while starting the upload is printed and passed to the message
        // callback as an error.
        try {
            upload(message);
        }
        catch (Exception e) {
            e.printStackTrace();
            handleError(message, e);
        }
    }
    
    /**
     * 上传文件请求
     */
    private void upload(final NetMessage message) {
        // The file path names the file itself here. A null path makes the File constructor throw
        // NullPointerException, which execute catches and passes to handleError.
        File file = new File(message.getFilePath());
        // A missing file is reported through callbackError, and nothing is sent.
        if (!file.exists()) {
            message.getCallback().callbackError("file does not exist!");
            return;
        }
        
        // The message's file name and the File travel together as one Pair, which addFile takes.
        Pair<String, File> pair = new Pair<String, File>(message.getFileName(),
                file);

        UploadCallback callback = new UploadCallback<String>(new StringResponseParser()) {

            @Override
            public void onSuccess(int code, String responseContent) {
                LogHelper.i(TAG, "-------------UploadRequest onSuccess------------");
                LogHelper.i(TAG, "url=" + message.getUrl());
                LogHelper.i(TAG, "code=" + code);
                // The response body is always logged, with no url exception as in DefaultCallback.
                LogHelper.i(TAG, "resultStr=" + responseContent);
                if (message.getCallback() == null) {
                    LogHelper.e(TAG, "callback is null!!!!");
                    return;
                }
                else {
                    // A body that is not a JSON object, or a ClassCastException thrown from
                    // callbackSuccess, is routed to onFailure, so the callback is told of an error
                    // instead.
                    try {
                        JSONObject res = new JSONObject(responseContent);
                        message.getCallback().callbackSuccess(res);
                    }
                    catch (JSONException e) {
                        LogHelper.e(TAG, "return success but parse error!!!!");
                        onFailure(e);
                    }
                    catch (ClassCastException e1) {
                        LogHelper.e(TAG, "callback error!!!!");
                        onFailure(e1);
                    }
                }
            }

            @Override
            public void onFailure(Throwable e) {
                e.printStackTrace();
                LogHelper.exception(TAG, e);
                LogHelper.i(TAG, "-------------UploadRequest onFailure------------");
                LogHelper.i(TAG, "url=" + message.getUrl());
                if (message.getCallback() == null) {
                    LogHelper.e(TAG, "callback is null!!!!");
                    return;
                }
                else {
                    // handleError gives an ExceptionCallback the exception itself and any other
                    // callback its message.
                    handleError(message, e);
                }
            }

            @Override
            public void onUIFinish() {
                // Dismisses the dialog that onUIStart showed under the same url.
                if (message != null && message.isShowLoading()) {
                    dismissProgressDialog(message.getUrl());
                }
            }

            @Override
            public void onUIProgress(Progress progress) {
                // Unlike DownloadRequest, which only tests for 0, a negative total here also gives
                // 0. Progress is only logged.
                long total = progress.getTotalBytes();
                long current = progress.getCurrentBytes();
                // Integer percent: 300 of 1200 bytes gives 25. A total of 0 gives 0.
                long percent = total > 0 ? current * 100 / total : 0;
                LogHelper.i(TAG, "-------------UploadRequest onUIProgress------------");
                LogHelper.i(TAG, "url=" + message.getUrl());
                LogHelper.w(TAG, "progress:" + percent + "%");
            }

            @Override
            public void onUIStart() {
                // Shows the loading dialog keyed by url, which onUIFinish later removes.
                if (message != null && message.isShowLoading()) {
                    showProgressDialog(message.getContext(), message.getUrl());
                }
            }

        };
        // The url serves as both the address and the tag, matching the key used for the loading
        // dialog.
        client
                .upload()
                .url(message.getUrl())
                .tag(message.getUrl())
                .addFile(pair)
                .params(message.getParams()).enqueue(callback);
    }
}
