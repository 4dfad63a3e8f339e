/*
 * Downloads a file for a NetMessage. execute validates the message, then download makes sure the
 * target directory exists and passes a FileDownloadCallback to client.download. That callback
 * shows and dismisses the loading dialog around the transfer and logs percent progress. It hands
 * the downloaded File, not JSON, to the message callback, and sends failures through handleError.
 */
package com.lanrato.sylador.core.net.request.async;

import com.lanrato.sylador.common.log.LogHelper;
import com.lanrato.sylador.common.utils.StringUtils;
import com.lanrato.sylador.core.net.NetMessage;
import com.lanrato.sylador.net.okhttp.plus.model.Progress;

import java.io.File;

import android.support.annotation.Keep;
import lib.common.base.net.http.client.HttpClient;
import lib.common.base.net.http.client.progress.FileDownloadCallback;

/**
 * <p>Title: DownloadReuqest</p>
 * <p>Description: 文件下载请求</p>
 * 
 */
public class DownloadRequest extends AsyncRequest {
    private static final String TAG = "DownloadReuqest";


    public DownloadRequest(HttpClient client) {
        super(client);
    }
    
    @Override
    @Keep
    public void execute(final NetMessage message) {
        LogHelper.d(TAG, "request message=" + message);
        if (!isRequestValid(message)) {
            LogHelper.e(TAG, "invalid netMessage!!!!!");
            notifyError(message, "invalid netMessage");
            return;
        }
        // Exceptions thrown while starting the download are only printed; the message callback is
        // not told.
        try {
            download(message);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * 下载请求
     */
    public void download(final NetMessage message) {
        // An empty file path is reported through callbackError, and no download starts.
        if (StringUtils.isEmpty(message.getFilePath())) {
            message.getCallback().callbackError("file does not exist!");
            return;
        }
        else {
            // The file path names a directory here: mkdirs creates it along with any missing
            // parents, and the file name is passed separately.
            File f = new File(message.getFilePath());
            if (!f.exists()) {
                f.mkdirs();
            }
        }
        // FileDownloadCallback is given the directory and the file name that make up the target
        // file.
        client.download(message.getUrl(),
                new FileDownloadCallback(message.getFilePath(), message.getFileName()) {

            @Override
            public void onSuccess(File t) {
                LogHelper.i(TAG, "-------------DownloadReuqest onSuccess------------");
                LogHelper.i(TAG, "url=" + message.getUrl());
                if (message.getCallback() == null) {
                    LogHelper.e(TAG, "callback is null!!!!");
                    return;
                }
                else {
                    try {
                        message.getCallback().callbackSuccess(t);
                    }
                    catch (ClassCastException e) {
                        onFailure(e);
                    }
                }
            }

            @Override
            public void onFailure(Exception e) {
                e.printStackTrace();
                LogHelper.exception(TAG, e);
                LogHelper.i(TAG, "-------------DownloadReuqest onFailure------------");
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
                if (message != null && message.isShowLoading()) {
                    dismissProgressDialog(message.getUrl());
                }
            }

            @Override
            public void onUIProgress(Progress progress) {
                // Progress is only logged; it is never passed to the message callback.
                long total = progress.getTotalBytes();
                long current = progress.getCurrentBytes();
                // Integer percent: 512 of 2048 bytes gives 25. A total of 0 gives a percent of
                // 0.
                long percent = total != 0 ? current * 100 / total : 0;
                LogHelper.i(TAG, "-------------DownloadReuqest onUIProgress------------");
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
        });
    }
}
