package com.lanrato.sylador.common.utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON laid out for the log.
 */
public class LogFormatUtils {

    /** The JSON object or array indented, or the text as it is when it is neither. */
    public static String formatJson(String json) {
        if (json == null) {
            return "null";
        }
        try {
            String trimmed = json.trim();
            if (trimmed.startsWith("{")) {
                return new JSONObject(trimmed).toString(2);
            }
            if (trimmed.startsWith("[")) {
                return new JSONArray(trimmed).toString(2);
            }
        } catch (JSONException e) {
            // not JSON: logged as it is
        }
        return json;
    }
}
