/*
 * Carries a start or stop live event type with an error code and message, all fixed at
 * construction. LiveStateMachine posts one on RxBus with START_LIVE_EVENT, ERR_NO and an empty
 * message.
 */
package com.tencent.qgame.live.rxevent;

public class StartLiveEvent {

    public static final String START_LIVE_EVENT = "start_live_event";
    public static final String STOP_LIVE_EVENT = "stop_live_event";

    private String mEventType;

    private int errorCode;
    private String errorMsg;

    public StartLiveEvent(String eventType, int errorCode, String errorMsg) {
        this.mEventType = eventType;
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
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
