package com.tencent.qgame.live.data.model;

/**
 * What a share of the running broadcast shows, from the share config reply.
 */
public class ShareContentInfo {
    public String title;
    public String subtitle;
    public String channelUrl;
    public String portraitUrl;
}
