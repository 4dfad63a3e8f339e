/*
 * DefaultEventChannel makes one task per log, and all of an event's tasks share its listener list,
 * which is told only after track() returns.
 */
package com.lanrato.sylador.analytics;

import java.util.List;

/**
 * Tracks one log with its target, then tells the track listeners.
 */
public class EventTask {
    private final SingleAnalyticsLog log;
    private final List<TrackListener> trackListeners;

    public EventTask(SingleAnalyticsLog log, List<TrackListener> trackListeners) {
        this.log = log;
        this.trackListeners = trackListeners;
    }

    public void execute() {
        log.track();
        // AnalyticsEvent leaves the list null until setTrackListeners is called.
        if (trackListeners != null) {
            for (TrackListener listener : trackListeners) {
                listener.onTrack(log);
            }
        }
    }
}
