/*
 * Each constant supplies its own trackEventWithCallback. The shared trackEvent calls it with no
 * listener, so those events report no result. getName returns the constant's name.
 */
package com.lanrato.sylador.core.monitor.analytics;

import android.os.Bundle;

import com.lanrato.sylador.analytics.AnalyticsListener;
import com.lanrato.sylador.analytics.AnalyticsTarget;
import com.lanrato.sylador.common.log.LogHelper;
import com.lanrato.sylador.core.SylaDorApplicationProxy;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.HashMap;
import java.util.Map;

/**
 * The analytics services the SDK's events go to. Firebase takes them through its analytics
 * library; no AppsFlyer library is in the app, so its events are only logged and reported as not
 * sent.
 */
public enum AnalyticsProvider implements AnalyticsTarget {
    FIREBASE {
        @Override
        public void trackEventWithCallback(String eventName, Map<String, Object> data, AnalyticsListener listener) {
            Bundle params = new Bundle();
            if (data != null) {
                for (Map.Entry<String, Object> entry : data.entrySet()) {
                    // Every value is turned into text with String.valueOf, so a null value becomes
                    // "null" and a number such as 3 becomes "3".
                    params.putString(entry.getKey(), String.valueOf(entry.getValue()));
                }
            }
            FirebaseAnalytics.getInstance(SylaDorApplicationProxy.getApplication()).logEvent(eventName, params);
            if (listener != null) {
                // Success is reported with an empty result map as soon as logEvent returns.
                listener.onEventTrackSuccess(new HashMap<String, String>());
            }
        }
    },
    APPSFLYER {
        @Override
        public void trackEventWithCallback(String eventName, Map<String, Object> data, AnalyticsListener listener) {
            // The event is only written to the log; nothing is sent.
            LogHelper.i("AnalyticsProvider", "appsflyer " + eventName + " " + data + ": no AppsFlyer library");
            if (listener != null) {
                Map<String, String> result = new HashMap<>();
                result.put("msg", "no AppsFlyer library");
                // The failure result carries one entry, msg, naming the missing library.
                listener.onEventTrackFailure(result);
            }
        }
    };

    @Override
    public void trackEvent(String eventName, Map<String, Object> data) {
        trackEventWithCallback(eventName, data, null);
    }

    @Override
    public String getName() {
        return name();
    }
}
