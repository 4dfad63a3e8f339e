package com.lanrato.sylador.analytics;

/**
 * Hands each log of an event to the EventDispatcher as a task of its own.
 */
public class DefaultEventChannel implements EventChannel {

    @Override
    public void publish(AnalyticsEvent event) {
        for (SingleAnalyticsLog log : event.getLogs()) {
            EventDispatcher.getInstance().dispatch(new EventTask(log, event.getTrackListeners()));
        }
    }
}
