package com.lanrato.sylador.analytics;

public class EventFilter {

    /**
     * Type 0 is a plain event; any other type is marked and published even when intercepted.
     */
    public static boolean isFiltered(int eventType) {
        return eventType != 0;
    }
}
