/*
 * Carries the outcome of ending a live broadcast: an event type string, an error code and message
 * fixed at construction, plus a publicly settable pid.
 */
package com.tencent.qgame.live.rxevent;

public class EndLiveEvent {

    public static final String END_LIVE_EVENT = "end_live_event";

    private int errorCode;
    private String errorMsg;

    private String mEventType;

    /**
     * Not set by the constructor; it stays null until setPid is called.
     */
    public String pid;

    public EndLiveEvent(String eventType, int errorCode, String errorMsg) {
        this.mEventType = eventType;
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getPid() {
        return pid;
    }

    public String getType() {
        return mEventType;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }
}
