/*
 * Sends one event to a single chosen target rather than to every registered one. The event is
 * wrapped with one log and handed to the aggregator's asynchronous path, so it is validated,
 * intercepted and published like any other.
 */
package com.lanrato.sylador.analytics;

import android.support.annotation.Keep;

import java.util.Map;

@Keep
public class RiverSingleAnalytics {
    public static void trackEvent(AnalyticsTarget analyticsTarget, String eventName, Map<String, Object> data) {
        // Defaults to event type 0 and no listener.
        trackEvent(analyticsTarget, eventName, data, 0, null);
    }

    public static void trackEvent(AnalyticsTarget analyticsTarget, String eventName, Map<String, Object> data,
                                  int eventType, AnalyticsListener eventListener) {
        SingleAnalyticsLog analyticsLog = new SingleAnalyticsLog(analyticsTarget);
        analyticsLog.setEventName(eventName);
        analyticsLog.setData(data);
        // A non-null listener makes the log use the target's callback variant.
        analyticsLog.setAnalyticsListener(eventListener);

        AnalyticsEvent analyticsEvent = new AnalyticsEvent();
        analyticsEvent.setType(eventType);
        analyticsEvent.setEventName(eventName);
        analyticsEvent.addLog(analyticsLog);
        RiverUnionAnalytics.getInstance().trackEventAsync(analyticsEvent);
    }
}
