/*
 * STAND-IN for the WNS client library's service (com.tencent.wns.client), which can't be had here:
 * it hands each request over HTTP to the WNS host of the stand-in server (wns.example, pointed at
 * this machine by the hosts setting) and each reply back to the caller's callback, on a thread of
 * its own. The wid is the one the server gives in its replies (0 until the first reply).
 */
package com.tencent.wns.client.inte;

import android.app.Application;

import com.tencent.base.Global;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class WnsService {
    static final String SERVER = "http://wns.example:17080/wns/";
    /** The code a transfer gets when the server can't be reached or times out. */
    public static final int NETWORK_ERROR = -1;

    private final ExecutorService worker = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "wns-client");
        t.setDaemon(true);
        return t;
    });
    private volatile WnsAppInfo appInfo = new WnsAppInfo();
    private volatile long wid;
    private volatile boolean started;

    WnsService() {
    }

    public WnsAppInfo getAppInfo() {
        return appInfo;
    }

    public void initAndStartWns(Application application, WnsAppInfo info) {
        Global.init(application, null);
        appInfo = info;
        started = true;
    }

    public void initWnsWithAppInfo(int appId, String appVersion, String appKey, boolean flag, int whichDns) {
        appInfo = new WnsAppInfo().setAppId(appId).setAppVersion(appVersion).setWhichDns(whichDns);
    }

    public void startWnsService() {
        started = true;
    }

    public long getWid() {
        return wid;
    }

    public void bind(String uid, final IWnsCallback.WnsBindCallback callback) {
        post("bind", uid.getBytes(), 15000, new IWnsCallback.WnsTransferCallback() {
            @Override
            public void onTransferFinished(IWnsResult.IWnsTransferResult result) {
                callback.onBindFinished((IWnsResult.IWnsBindResult) result);
            }
        });
    }

    public void unbind(String uid, final IWnsCallback.WnsUnbindCallback callback) {
        post("unbind", uid.getBytes(), 15000, new IWnsCallback.WnsTransferCallback() {
            @Override
            public void onTransferFinished(IWnsResult.IWnsTransferResult result) {
                callback.onUnbindFinished((IWnsResult.IWnsUnbindResult) result);
            }
        });
    }

    /** Sends the request's bytes under the WNS command; the callback gets the reply's bytes, or the error code. */
    public void sendRequest(String cmd, int timeoutMs, byte[] data, IWnsCallback.WnsTransferCallback callback) {
        post("transfer/" + cmd, data, timeoutMs, callback);
    }

    public WnsAsyncHttpRequest createWnsAsyncHttpRequest(int method, String url) throws IOException {
        return new WnsAsyncHttpRequest(method, new URL(url), worker);
    }

    private void post(final String path, final byte[] data, final int timeoutMs, final IWnsCallback.WnsTransferCallback callback) {
        worker.execute(new Runnable() {
            @Override
            public void run() {
                Result result;
                if (!started) {
                    result = new Result(NETWORK_ERROR, null);
                } else {
                    try {
                        HttpURLConnection c = (HttpURLConnection) new URL(SERVER + path).openConnection();
                        c.setConnectTimeout(timeoutMs);
                        c.setReadTimeout(timeoutMs);
                        c.setDoOutput(true);
                        c.setRequestMethod("POST");
                        c.setRequestProperty("Wns-AppId", Integer.toString(appInfo.getAppId()));
                        c.setRequestProperty("Wns-Wid", Long.toString(wid));
                        try (OutputStream out = c.getOutputStream()) {
                            out.write(data);
                        }
                        int code = c.getResponseCode();
                        String given = c.getHeaderField("Wns-Wid");
                        if (given != null) wid = Long.parseLong(given);
                        result = code == 200 ? new Result(0, readAll(c.getInputStream())) : new Result(code, null);
                    } catch (IOException e) {
                        result = new Result(NETWORK_ERROR, null);
                    }
                }
                callback.onTransferFinished(result);
            }
        });
    }

    static byte[] readAll(InputStream in) throws IOException {
        try (InputStream is = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = is.read(buf)) != -1; ) out.write(buf, 0, n);
            return out.toByteArray();
        }
    }

    private static final class Result implements IWnsResult.IWnsTransferResult, IWnsResult.IWnsBindResult, IWnsResult.IWnsUnbindResult {
        private final int wnsCode;
        private final byte[] buffer;

        Result(int wnsCode, byte[] buffer) {
            this.wnsCode = wnsCode;
            this.buffer = buffer;
        }

        @Override
        public int getWnsCode() {
            return wnsCode;
        }

        @Override
        public byte[] getBusiBuffer() {
            return buffer;
        }
    }
}
