/*
 * Plain mutable holder that sendHttpRequest fills from one HTTP reply: status code, the WNS code,
 * sub-code and message, body text, length and headers.
 */
package com.tencent.qgame.component.wns;

import java.util.List;
import java.util.Map;

/**
 * HTTP回包消息
 */
public class HttpResponseMsg {
    /**
     * http返回码
     */
    public int httpCode;
    /**
     * wns返回码
     */
    public int wnsCode;
    /**
     * wns返回子码
     */
    public int wnsSubCode;
    /**
     * wns返回信息
     */
    public String wnsMsg;
    /**
     * 回包信息
     */
    public String content;
    /**
     * 回包长度
     */
    public int contentLen;
    /**
     * 回包header
     */
    public Map<String, List<String>> headerFields;

    /**
     * Summarises only the codes, message and length; content and headerFields are left out, and
     * this text is what the HTTP error paths use as the exception message.
     */
    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append("httpCode=").append(httpCode);
        sb.append(",wnsCode=").append(wnsCode);
        sb.append(",wnsSubCode=").append(wnsSubCode);
        sb.append(",wnsMsg=").append(wnsMsg);
        sb.append(",contentLen=").append(contentLen);
        return sb.toString();
    }
}
