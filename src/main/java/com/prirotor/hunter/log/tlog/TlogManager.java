/*
 * Sends plain-text tracking records over HTTP without blocking the caller: each send method, when
 * GameConfig.enableTLog is set, queues a task on a pool of three threads. The task posts the
 * record to one of two URLs, read from the application configs when the lazily created single
 * instance is built. Records from Lua get a fixed prefix and go to the second URL; the others go
 * to the first.
 */
package com.prirotor.hunter.log.tlog;

import com.tencent.tmgp.kof.GameApplication;
import com.tencent.tmgp.kof.GameConfig;
import com.prirotor.hunter.util.LogUtils;
import com.prirotor.hunter.util.NetworkUtil;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class TlogManager {

    private static TlogManager instance;
    private String url1;
    private String url2;
    private static final String TAG = TlogManager.class.getSimpleName();
    private static final int DEFAULT_MAX_THREAD = 3;
    private OkHttpClient mHttpClient;
    private ExecutorService sendThreadPool;

    /**
     * The application object must already have its configs when getInstance first runs, since both
     * URLs are read only here.
     */
    private TlogManager() {
        url1 = GameApplication.getApplication().getConfigs().getTlogUrl();
        url2 = GameApplication.getApplication().getConfigs().getTlogUrl2();
        mHttpClient = new OkHttpClient();
        sendThreadPool = Executors.newFixedThreadPool(DEFAULT_MAX_THREAD);
    }

    public static TlogManager getInstance() {
        if (instance == null) {
            instance = new TlogManager();
        }

        return instance;
    }

    public void sendTlog(String tlog) {
        if (GameConfig.enableTLog) {
            sendThreadPool.execute(new SendTlogRuannable(tlog, url1));
        }
    }

    public void sendTlog(Tlog tlog) {
        if (GameConfig.enableTLog) {
            sendThreadPool.execute(new SendTlogRuannable(tlog.getTlog(), url1));
        }
    }

    public void sendTlogformLua(String tlog) {
        if (GameConfig.enableTLog) {
            sendThreadPool.execute(new SendTlogRuannable(String.format("ylyx|android|%s", tlog), url2));
        }
    }

    private class SendTlogRuannable implements Runnable {
        private String url;
        private String tlog;

        public SendTlogRuannable(String tlog, String url) {
            this.tlog = tlog;
            this.url = url;
        }

        @Override
        public void run() {
            // An unset URL drops the record silently.
            if (url == null || url.length() == 0) {
                return;
            }

            LogUtils.d(TAG, "send tlog : " + tlog);
            url = NetworkUtil.DNS2IP(url);
            final Request request = new Request.Builder().url(url)
                    .post(RequestBody.create(MediaType.parse("text/plain"), tlog)).build();
            Response response = null;
            try {
                // execute blocks this pool thread until the reply arrives; a failure is printed
                // and leaves response null.
                response = mHttpClient.newCall(request).execute();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (response != null) {
                LogUtils.d(TAG, "tlog response ::  status = " + response.code());
                // Closing releases the connection back to the client; the status is only logged,
                // not checked.
                response.close();
            } else {
                LogUtils.d(TAG, "tlog response == null!");
            }
        }
    }

}
