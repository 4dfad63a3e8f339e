/*
 * Holds the share title, subtitle and target address returned when a live stream starts, with a
 * toString that prints all three, showing null strings as 'null'.
 */
package com.tencent.qgame.live.data.model;

public class LiveStartRspInfo {
    public String shareSubtitle;
    public String shareTitle;
    public String targetUrl;
    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("LiveStartRspInfo{");
        sb.append("shareSubtitle='").append(shareSubtitle).append('\'');
        sb.append(", shareTitle='").append(shareTitle).append('\'');
        sb.append(", targetUrl='").append(targetUrl).append('\'');
        sb.append('}');
        return sb.toString();
    }
}
