/*
 * Contract for an analytics backend: it receives an event name with its data map, optionally with
 * a completion listener, and reports its own name.
 */
package com.lanrato.sylador.analytics;

import android.support.annotation.NonNull;

import java.util.Map;

public interface AnalyticsTarget {

    void trackEvent(String eventName, Map<String, Object> data);

    void trackEventWithCallback(String eventName, Map<String, Object> data, AnalyticsListener listener);

    @NonNull String getName();

}
