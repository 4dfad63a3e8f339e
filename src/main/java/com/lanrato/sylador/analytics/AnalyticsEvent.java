package com.lanrato.sylador.analytics;

import java.util.ArrayList;
import java.util.List;

/**
 * One event: its name and type, a log for each target, and the listeners told as each log is tracked.
 */
public class AnalyticsEvent {
    private int type;
    private String eventName;
    private final List<SingleAnalyticsLog> logs = new ArrayList<>();
    private List<TrackListener> trackListeners;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getEventName() {
        return eventName;
    }

    public void setEventName(String eventName) {
        this.eventName = eventName;
    }

    public void addLog(SingleAnalyticsLog log) {
        logs.add(log);
    }

    public List<SingleAnalyticsLog> getLogs() {
        return logs;
    }

    public List<TrackListener> getTrackListeners() {
        return trackListeners;
    }

    public void setTrackListeners(List<TrackListener> trackListeners) {
        this.trackListeners = trackListeners;
    }
}
