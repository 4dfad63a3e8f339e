package com.lanrato.sylador.common.utils;

import org.json.JSONArray;
import org.json.JSONObject;

public class StringUtils {

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    public static boolean isNotEmpty(String s) {
        return !isEmpty(s);
    }

    /** Both null, or equal. */
    public static boolean isEqual(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }

    /** An object as JSON for the log ("null" for none; org.json values as they print). */
    public static String toJsonString(Object object) {
        if (object == null) {
            return "null";
        }
        if (object instanceof JSONObject || object instanceof JSONArray || object instanceof CharSequence) {
            return object.toString();
        }
        try {
            return JsonUtils.getGson().toJson(object);
        } catch (RuntimeException e) {
            return String.valueOf(object);
        }
    }
}
