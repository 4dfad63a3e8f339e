/*
 * Rewrites responses from OkHttp calls by handing their text body, with the request's URL, host,
 * path and method, to a DecryptService and substituting what it returns. With no service the
 * response passes through untouched.
 */
package com.lanrato.sylador.core.net.crypto.interceptor;

import android.text.TextUtils;

import com.lanrato.sylador.core.net.crypto.service.DecryptService;

import java.io.IOException;
import java.nio.charset.Charset;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class DecryptInterceptor implements Interceptor {
    private static final String LOG_TAG = "DecryptInterceptor";

    private DecryptService decryptService;

    public DecryptInterceptor(DecryptService decryptService) {
        this.decryptService = decryptService;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Response response = chain.proceed(request);
        // 解密处理
        if (decryptService != null) {
            HttpUrl httpUrl = request.url();
            String httpMethod = request.method();
            String url = httpUrl.toString();
            String host = httpUrl.host();
            String path = httpUrl.encodedPath();
            MediaType contentType = response.body().contentType();
            // bytes() reads and closes the body, so every path below must attach a fresh body;
            // this is why even non-text or empty responses are rebuilt at the last return.
            byte[] bytes = response.body().bytes();
            if (bytes.length > 0 && isText(contentType)) {
                Charset utf8 = Charset.forName("UTF-8");
                // Decodes with the charset named in Content-Type, falling back to UTF-8 when the
                // type is missing or names none.
                String responseBody = new String(bytes, contentType != null ? contentType.charset(utf8) : utf8);
                if (!TextUtils.isEmpty(responseBody)) {
                    String body = decryptService.decrypt(url, host, path, httpMethod, responseBody);
                    ResponseBody newResponseBody = ResponseBody.create(contentType != null ? contentType : MediaType.get("text/plain"), body);
                    return response.newBuilder().body(newResponseBody).build();
                }
            }
            return response.newBuilder().body(ResponseBody.create(contentType, bytes)).build();
        }
        return response;
    }

    private static boolean isText(MediaType mediaType) {
        if (mediaType == null) {
            return true;
        }
        String subtype = mediaType.subtype();
        return "text".equals(mediaType.type()) || subtype.contains("json") || subtype.contains("xml");
    }
}
