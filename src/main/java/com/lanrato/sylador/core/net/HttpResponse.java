/*
 * Copies an OkHttp response's status code and full body text at construction, so both can still be
 * read after the response is gone.
 */
package com.lanrato.sylador.core.net;

import java.io.IOException;

import okhttp3.Response;

/**
 * An HTTP answer read whole: its status and body.
 */
public class HttpResponse {
    private final int status;
    private final String body;

    public HttpResponse(Response response) throws IOException {
        status = response.code();
        // A missing body becomes an empty string, so getBody never returns null.
        body = response.body() == null ? "" : response.body().string();
    }

    public boolean isSuccessful() {
        return status >= 200 && status < 300;
    }

    public int getStatus() {
        return status;
    }

    public String getBody() {
        return body;
    }
}
