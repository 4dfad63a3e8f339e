/*
 * Carries one event's name and data for a subclass, whose package-private track() sends them; set
 * both before tracking.
 */
package com.lanrato.sylador.analytics;

import java.util.Map;

public abstract class BaseAnalyticsLog {
    protected String eventName;
    protected Map<String, Object> data;

    public void setEventName(String eventName) {
        this.eventName = eventName;
    }

    public void setData(Map<String, Object> data) {
        this.data = data;
    }

    abstract void track();
}
