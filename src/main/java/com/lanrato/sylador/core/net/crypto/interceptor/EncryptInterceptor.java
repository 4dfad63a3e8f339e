/*
 * Replaces the form body of outgoing requests with the parameter map produced by an
 * EncryptService, so encryption happens before the request reaches the network. Only FormBody
 * requests with at least one field are handed to the service; anything else proceeds unchanged.
 */
package com.lanrato.sylador.core.net.crypto.interceptor;

import com.lanrato.sylador.core.net.crypto.service.EncryptService;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class EncryptInterceptor implements Interceptor {
    private static final String LOG_TAG = "EncryptInterceptor";

    private EncryptService encryptService;

    public EncryptInterceptor(EncryptService encryptService) {
        this.encryptService = encryptService;
    }

    /**
     * Returns an empty map for null or non-form bodies; a field name sent twice keeps only its
     * last value.
     */
    private Map<String, String> extractFormParams(RequestBody body) {
        Map<String, String> params = new HashMap<>();
        if (body instanceof FormBody) {
            FormBody formBody = (FormBody) body;
            for (int i = 0, size = formBody.size(); i < size; i++) {
                String name = formBody.name(i);
                String value = formBody.value(i);
                params.put(name, value);
            }
        }
        return params;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        // 加密处理
        if (encryptService != null) {
            HttpUrl httpUrl = request.url();
            String httpMethod = request.method();
            String url = httpUrl.toString();
            String host = httpUrl.host();
            String path = httpUrl.encodedPath();
            Map<String, String> originalParams = extractFormParams(request.body());
            if (originalParams.isEmpty()) {
                // Without form fields there is nothing to encrypt, so the original request goes
                // out as it is.
                return chain.proceed(request);
            }
            Map<String, String> encryptParams;
            try {
                encryptParams = encryptService.encrypt(url, host, path, httpMethod, originalParams);
            } catch (IllegalStateException e) {
                // the request fails as a call does, rather than going out unencrypted
                throw new IOException(e.getMessage(), e);
            }

            // The body is rebuilt even when the service hands back the same map, so field order
            // follows HashMap iteration, and post() makes the rebuilt request a POST.
            RequestBody encryptBody = buildFormBody(encryptParams);
            request = request.newBuilder()
                    .post(encryptBody)
                    .build();
        }
        return chain.proceed(request);
    }

    /**
     * Null values become empty strings because FormBody.Builder.add needs a non-null value.
     */
    private FormBody buildFormBody(Map<String, String> params) {
        FormBody.Builder formEncodingBuilder = new FormBody.Builder();
        for (String key : params.keySet()) {
            String value = params.get(key);
            if (value == null) {
                value = "";
            }
            formEncodingBuilder.add(key, value);
        }
        return formEncodingBuilder.build();
    }
}
