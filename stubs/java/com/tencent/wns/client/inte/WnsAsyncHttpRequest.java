/*
 * STAND-IN for the WNS client library (see WnsService): an HTTP request the library makes on the
 * app's behalf; here it is made straight to its URL, on the service's worker thread.
 */
package com.tencent.wns.client.inte;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;

public class WnsAsyncHttpRequest {
    public interface Listener {
        void onResponse(WnsAsyncHttpResponse response);
    }

    private final int method;
    private final URL url;
    private final ExecutorService worker;
    private final Map<String, String> properties = new HashMap<>();
    private int timeout = 15000;

    WnsAsyncHttpRequest(int method, URL url, ExecutorService worker) {
        this.method = method;
        this.url = url;
        this.worker = worker;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public void addRequestProperty(String key, String value) {
        properties.put(key, value);
    }

    /** method 1 is a POST (with an empty body), anything else a GET. */
    public void execute(final Listener listener) throws IOException {
        final HttpURLConnection c = (HttpURLConnection) url.openConnection();
        c.setConnectTimeout(timeout);
        c.setReadTimeout(timeout);
        c.setRequestMethod(method == 1 ? "POST" : "GET");
        for (Map.Entry<String, String> e : properties.entrySet()) c.setRequestProperty(e.getKey(), e.getValue());
        worker.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    if (method == 1) {
                        c.setDoOutput(true);
                        c.getOutputStream().close();
                    }
                    int code = c.getResponseCode();
                    byte[] content = WnsService.readAll(code < 400 ? c.getInputStream() : c.getErrorStream());
                    listener.onResponse(new WnsAsyncHttpResponse(code, 0, c.getResponseMessage(), content, c.getHeaderFields()));
                } catch (IOException e) {
                    listener.onResponse(new WnsAsyncHttpResponse(0, WnsService.NETWORK_ERROR, e.toString(), null, new HashMap<>()));
                }
            }
        });
    }
}
