package com.lanrato.sylador.analytics;

/**
 * Registered through AnalyticsHub.init; told of each log once its target has tracked it.
 */
public interface TrackListener {

    void onTrack(SingleAnalyticsLog log);
}
