/*
 * Binds one event to one target. It holds the target, the name and data from the base log, and an
 * optional listener, and when tracked it forwards itself to that target.
 */
package com.lanrato.sylador.analytics;

import android.support.annotation.Keep;
import android.support.annotation.NonNull;

/**
 * 单个的event日志类
 */
@Keep
public class SingleAnalyticsLog extends BaseAnalyticsLog {
    public static final String TAG = "SingleAnalyticsLog";
    protected AnalyticsListener analyticsListener;
    protected final AnalyticsTarget analyticsTarget;

    public SingleAnalyticsLog(@NonNull AnalyticsTarget analyticsTarget) {
        this.analyticsTarget = analyticsTarget;
    }

    public AnalyticsListener getAnalyticsListener() {
        return this.analyticsListener;
    }

    public AnalyticsTarget getAnalyticsTarget() {
        return this.analyticsTarget;
    }

    public void setAnalyticsListener(AnalyticsListener listener) {
        this.analyticsListener = listener;
    }

    @Override
    void track() {
        if (this.analyticsListener != null) {
            this.analyticsTarget.trackEventWithCallback(this.eventName, this.data, this.analyticsListener);
        } else {
            this.analyticsTarget.trackEvent(this.eventName, this.data);
        }
    }

}
