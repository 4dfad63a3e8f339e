/*
 * One shared Gson; Gson instances are thread-safe, so callers need no locking.
 */
package com.lanrato.sylador.common.utils;

import com.google.gson.Gson;

/**
 * The SDK's shared Gson.
 */
public class JsonUtils {
    private static final Gson GSON = new Gson();

    public static Gson getGson() {
        return GSON;
    }
}
