package com.tencent.qgame.live.data.model;

/**
 * The anchor's show cover picture and whether a broadcast may start.
 */
public class ShowCoverInfo {
    public String url;
    public String pending_url;
    public String message;
    public int can_live_start;
    public int status;
}
