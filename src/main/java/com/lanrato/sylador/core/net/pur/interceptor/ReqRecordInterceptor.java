/*
 * An OkHttp interceptor that passes each request on unchanged. It then reports the host, the full
 * URL, the connected server IP and whether the response code was 2xx to
 * DnsManager.recordConnection.
 */
package com.lanrato.sylador.core.net.pur.interceptor;

import com.lanrato.sylador.core.net.dns.DnsManager;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class ReqRecordInterceptor implements Interceptor {
    private static final String TAG = "ReqRecordInterceptor";

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        HttpUrl httpUrl = request.url();
        String host = httpUrl.host();
        String url = httpUrl.url().toString();

        String ip = "";
        try {
            // chain.connection() is null when this runs as an application interceptor; the catch
            // then leaves ip empty.
            ip = chain.connection().route().socketAddress().getAddress().getHostAddress();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // If proceed throws, the exception propagates and no connection is recorded.
        Response response = chain.proceed(request);

        // interception connected result
        DnsManager.getInstance().recordConnection(host, ip, url, response.isSuccessful());

        return response;
    }
}
