/*
 * Publishes a built event; DefaultEventChannel turns each log into one dispatcher task.
 */
package com.lanrato.sylador.analytics;

public interface EventChannel {

    void publish(AnalyticsEvent event);
}
