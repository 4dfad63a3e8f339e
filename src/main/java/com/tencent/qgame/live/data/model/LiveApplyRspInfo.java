/*
 * Holds the reply to a live-stream apply request: allotted duration, ids, push and play addresses,
 * expiry time, a share flag and an attached ModelConfig, with a toString for logging.
 */
package com.tencent.qgame.live.data.model;

public class LiveApplyRspInfo {
    public int allotDuration;
    public String pid;
    public String sid;
    public String pushUrl;
    public String playUrl;
    public long expireTime;
    // 是否展示分享
    public boolean isCanShare = false;
    public ModelConfig modelConfigInfo;
    /**
     * Builds a log string of every field except modelConfigInfo; null strings print as 'null'
     * inside the quotes.
     */
    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("LiveApplyRspInfo{");
        sb.append("allotDuration=").append(allotDuration);
        sb.append(", pid='").append(pid).append('\'');
        sb.append(", sid='").append(sid).append('\'');
        sb.append(", pushUrl='").append(pushUrl).append('\'');
        sb.append(", playUrl='").append(playUrl).append('\'');
        sb.append(", expireTime=").append(expireTime);
        sb.append(", isCanShare=").append(isCanShare);
        sb.append('}');
        return sb.toString();
    }
}
