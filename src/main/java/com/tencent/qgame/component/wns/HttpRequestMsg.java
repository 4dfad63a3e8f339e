package com.tencent.qgame.component.wns;

import java.util.HashMap;
import java.util.Map;

/**
 * An HTTP request sent through WNS by WnsClient.sendHttpRequest.
 */
public class HttpRequestMsg {
    /** "POST" sends a POST; anything else a GET. */
    public String method;
    public String url;
    /** Milliseconds. */
    public int timeout;
    public Map<String, String> requestPropertys = new HashMap<>();
    /** The charset the response body is read in. */
    public String contentCharset = "utf-8";
}
