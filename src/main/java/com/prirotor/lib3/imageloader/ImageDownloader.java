/*
 * Fetches an image synchronously on the calling thread through OkHttpsClient and hands the
 * response body's stream to the subclass's onSuccess, or calls onFailure when the request throws;
 * the subclass must close the stream.
 */
package com.prirotor.lib3.imageloader;

import com.gm99.qh.R;
import com.tencent.tmgp.kof.GameApplication;
import com.prirotor.hunter.update.exception.NetworkLogException;
import com.prirotor.hunter.util.LogUtils;
import com.prirotor.hunter.util.NetworkUtil;
import com.prirotor.lib3.http.OkHttpsClient;

import java.io.IOException;
import java.io.InputStream;

import okhttp3.Request;
import okhttp3.Response;

public abstract class ImageDownloader implements Downloader {

    private static final String TAG = ImageDownloader.class.getSimpleName();
    private OkHttpsClient httpClient;

    public ImageDownloader() {
        httpClient = new OkHttpsClient();
    }

    @Override
    public void download(String url, OnLoadImageListener onLoadImageListener) {
        Response downloadImageResponse = null;
        try {
            // The host is rewritten for the request alone; onSuccess receives the url as given.
            Request downloadImageRequest = new Request.Builder().url(NetworkUtil.DNS2IP(url)).build();
            downloadImageResponse = httpClient.newCall(downloadImageRequest).execute();
            // contentLength is -1 when the server gives no length, and the same value reaches
            // onSuccess.
            LogUtils.d(TAG, "imagesize =  " + downloadImageResponse.body().contentLength());
        } catch (IOException e1) {
            e1.printStackTrace();
            // The failure is reported through NetworkLogException with the avatar network-error
            // text and not rethrown; the null response then routes to onFailure.
            NetworkLogException networkLogException =
                    new NetworkLogException(GameApplication.getApplication().getResources()
                            .getString(R.string.log_download_avatar_network_error), e1);
            networkLogException.sendLog();
            networkLogException.printStackTrace();
        }
        // Any response reaches onSuccess whatever its HTTP status, since only an IOException
        // leaves the response null.
        if (downloadImageResponse != null) {
            onSuccess(url, downloadImageResponse.body().byteStream(),
                    downloadImageResponse.body().contentLength(), onLoadImageListener);
        } else {
            onFailure(onLoadImageListener);
        }
    }

    @Override
    public abstract void onSuccess(String url, InputStream inputStream, long contentLength,
            OnLoadImageListener onLoadImageListener);

    @Override
    public abstract void onFailure(OnLoadImageListener onLoadImageListener);

}
