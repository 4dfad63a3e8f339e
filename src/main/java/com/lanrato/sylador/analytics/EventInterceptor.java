package com.lanrato.sylador.analytics;

/**
 * Returns true to drop an event before it is published (EventFilter's marked types are kept).
 */
public interface EventInterceptor {

    boolean intercept(AnalyticsEvent event);
}
