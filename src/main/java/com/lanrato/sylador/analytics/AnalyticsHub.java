/*
 * Sets up analytics with a context, track listeners and targets, then takes named events with
 * their data and an optional event type.
 */
package com.lanrato.sylador.analytics;

import android.content.Context;

import java.util.List;
import java.util.Map;

public interface AnalyticsHub {

    void init(Context context, List<TrackListener> trackListenerList, List<AnalyticsTarget> targetList);

    void setEventInterceptor(EventInterceptor interceptor);

    void trackEvent(String eventName, Map<String, Object> data);

    void trackEvent(String eventName, Map<String, Object> data, int eventType);
}
