package com.prirotor.lib3.http;

import org.apache.http.HttpResponse;

/**
 * The reply that HttpClient hands back: the underlying response and its status code.
 */
public class Response {
    private final HttpResponse httpResponse;

    public Response(HttpResponse httpResponse) {
        this.httpResponse = httpResponse;
    }

    public int getStatusCode() {
        return httpResponse.getStatusLine().getStatusCode();
    }
}
