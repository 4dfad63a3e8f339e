package com.lanrato.sylador.core.monitor.utils;

import java.util.HashMap;
import java.util.Map;

/**
 * The data maps tracked events carry.
 */
public class TrackEventUtil {

    /** An empty map that takes any value an analytics service accepts. */
    public static Map<String, Object> getSuitableMap() {
        return new HashMap<>();
    }
}
