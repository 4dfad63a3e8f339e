package com.lanrato.sylador.core.popup;

/**
 * One popup ad (JSON): its id, the game event that shows it, and the time span (milliseconds) in
 * which it runs.
 */
public class PopupAdInfo {
    private String popupId;
    private String eventName;
    private long adStartTime;
    private long adEndTime;

    public String getPopupId() {
        return popupId;
    }

    public String getEventName() {
        return eventName;
    }

    public long getAdStartTime() {
        return adStartTime;
    }

    public long getAdEndTime() {
        return adEndTime;
    }
}
