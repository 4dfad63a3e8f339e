/*
 * Each event name is a key in the SYLADOR_EVENT_SP_STORAGE preferences holding a boolean. A name
 * never stored reads as false, meaning the event has not been reported yet.
 */
package com.lanrato.sylador.core.monitor.dao;

import android.content.Context;

import com.lanrato.sylador.common.utils.ApplicationPrefUtils;

/**
 * Which one-time analytics events this installation has reported.
 */
public class EventDao {
    private static final String SP_STORAGE = "SYLADOR_EVENT_SP_STORAGE";
    private static final EventDao INSTANCE = new EventDao();

    public static EventDao getInstance() {
        return INSTANCE;
    }

    public boolean hasReportedEvent(Context context, String eventName) {
        return ApplicationPrefUtils.getBoolean(context, SP_STORAGE, eventName, false);
    }
}
