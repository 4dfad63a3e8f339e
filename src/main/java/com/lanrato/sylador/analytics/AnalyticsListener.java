package com.lanrato.sylador.analytics;

import java.util.Map;

/**
 * Told by an AnalyticsTarget how one tracked event went; the map carries the target's answer
 * ("msg" holds the reason of a failure).
 */
public interface AnalyticsListener {

    void onEventTrackSuccess(Map<String, String> resultMap);

    void onEventTrackFailure(Map<String, String> resultMap);
}
