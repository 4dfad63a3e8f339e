/*
 * Checks an event before it is published. A null event, null name or null log list is rejected
 * with a warning. Each log without data gets an empty map, so targets never receive null data.
 */
package com.lanrato.sylador.analytics;

import com.lanrato.sylador.common.log.LogHelper;

import java.util.HashMap;
import java.util.List;

public class EventValidator {
    public static final String TAG = "RiverUnionAnalytics";

    public static boolean validate(AnalyticsEvent event) {
        if (event == null) {
            LogHelper.w(TAG, "event params is null!");
            return false;
        }

        if (event.getEventName() == null) {
            LogHelper.w(TAG, "eventName is null!");
            return false;
        }

        List<SingleAnalyticsLog> logList = event.getLogs();
        if (logList == null) {
            LogHelper.w(TAG, "event params is null!");
            return false;
        }

        for (SingleAnalyticsLog log : logList) {
            if (log.data == null) {
                log.data = new HashMap<>();
            }
        }
        return true;
    }
}
