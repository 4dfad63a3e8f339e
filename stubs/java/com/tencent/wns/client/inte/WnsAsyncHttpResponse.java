/* STAND-IN for the WNS client library (see WnsAsyncHttpRequest): an HTTP reply. */
package com.tencent.wns.client.inte;

import java.util.List;
import java.util.Map;

public class WnsAsyncHttpResponse {
    private final int httpCode;
    private final int wnsCode;
    private final String message;
    private final byte[] content;
    private final Map<String, List<String>> headers;

    WnsAsyncHttpResponse(int httpCode, int wnsCode, String message, byte[] content, Map<String, List<String>> headers) {
        this.httpCode = httpCode;
        this.wnsCode = wnsCode;
        this.message = message;
        this.content = content;
        this.headers = headers;
    }

    public int getHttpResponseCode() {
        return httpCode;
    }

    public int getWnsCode() {
        return wnsCode;
    }

    public int getWnsSubCode() {
        return 0;
    }

    public String getWnsMessage() {
        return message;
    }

    public int getContentLength() {
        return content == null ? 0 : content.length;
    }

    public Map<String, List<String>> getHeaderFields() {
        return headers;
    }

    public byte[] getContent() {
        return content;
    }
}
