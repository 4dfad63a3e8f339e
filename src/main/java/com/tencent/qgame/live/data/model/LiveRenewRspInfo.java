/*
 * Holds the reply to a live-stream renewal: a new allotted duration, push address and expiry time,
 * plus a toString listing all three for logs.
 */
package com.tencent.qgame.live.data.model;

public class LiveRenewRspInfo {
    public int allotDuration;
    public String pushUrl;
    public long expireTime;

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("LiveRenewRspInfo{");
        sb.append("allotDuration=").append(allotDuration);
        sb.append(", pushUrl='").append(pushUrl).append('\'');
        sb.append(", expireTime=").append(expireTime);
        sb.append('}');
        return sb.toString();
    }
}
