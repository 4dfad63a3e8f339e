/*
 * Singleton hub that fans events out to registered analytics targets. init stores the targets and
 * listeners and starts a dedicated looper thread. Each tracked event is validated, given the
 * listeners, optionally passed through the interceptor, then published on that thread through the
 * channel. init must run before any tracking, because the handler and the channel are only created
 * there.
 */
package com.lanrato.sylador.analytics;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.support.annotation.Keep;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 数据统计聚合类
 */
@Keep
public class RiverUnionAnalytics implements AnalyticsHub {
    public static final String TAG = "RiverUnionAnalytics";
    private static volatile RiverUnionAnalytics instance;

    private Context context;
    private HandlerThread mHandlerThread;
    private Handler mHandler;
    private List<AnalyticsTarget> analyticsTargetList = new ArrayList<>();
    private List<TrackListener> trackListenerList = new ArrayList<>();
    private EventChannel channel;
    private EventInterceptor interceptor;

    private RiverUnionAnalytics() {
    }

    public static RiverUnionAnalytics getInstance() {
        if (instance == null) {
            synchronized (RiverUnionAnalytics.class) {
                if (instance == null) {
                    instance = new RiverUnionAnalytics();
                }
            }
        }
        return instance;
    }

    @Override
    public void init(Context context, List<TrackListener> trackListenerList, List<AnalyticsTarget> targetList) {
        this.context = context.getApplicationContext();
        this.mHandlerThread = new HandlerThread("river-analytics-thread");
        this.mHandlerThread.start();
        this.mHandler = new Handler(this.mHandlerThread.getLooper());
        // The entries are copied into the hub's own lists, so later changes to the caller's lists
        // are not seen.
        this.trackListenerList.addAll(trackListenerList);
        this.analyticsTargetList.addAll(targetList);
        this.channel = new DefaultEventChannel();
    }

    @Override
    public void setEventInterceptor(EventInterceptor interceptor) {
        this.interceptor = interceptor;
    }

    @Override
    public void trackEvent(final String eventName, final Map<String, Object> data) {
        trackEvent(eventName, data, 0);
    }

    void trackEventAsync(final AnalyticsEvent event) {
        if (!EventValidator.validate(event)) return;
        event.setTrackListeners(trackListenerList);
        if (interceptor != null) {
            // The interceptor is always consulted, but an intercepted event is dropped only when
            // EventFilter does not report its type; events of reported types are published anyway.
            final boolean isNeedFilter = EventFilter.isFiltered(event.getType());
            boolean isIntercepted = interceptor.intercept(event);
            if (isIntercepted && !isNeedFilter) return;
        }
        // Publishing is posted to the looper thread, so the channel never runs on the caller's
        // thread.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                RiverUnionAnalytics.this.channel.publish(event);
            }
        });
    }

    @Override
    public void trackEvent(final String eventName, final Map<String, Object> data, int eventType) {
        AnalyticsEvent analyticsEvent = new AnalyticsEvent();
        analyticsEvent.setEventName(eventName);
        analyticsEvent.setType(eventType);

        // Builds one log per registered target, all sharing the same data map; with no targets the
        // event carries an empty log list and still passes validation.
        for (AnalyticsTarget target : this.analyticsTargetList) {
            SingleAnalyticsLog singleAnalyticsLog = new SingleAnalyticsLog(target);
            singleAnalyticsLog.eventName = eventName;
            singleAnalyticsLog.data = data;
            analyticsEvent.addLog(singleAnalyticsLog);
        }
        trackEventAsync(analyticsEvent);
    }

}
