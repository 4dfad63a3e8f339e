/*
 * Keeps one result callback per SDK callback type in a process-wide map, so the game registers
 * listeners and SDK code can later look them up by type. getInstance must run before setCallback,
 * putCallback or getCallback, because getInstance is what creates the map. setCallback keeps the
 * first registration for a type, while putCallback replaces it. getCallback never returns null: it
 * hands back a no-op callback when nothing is registered.
 */
package com.lanrato.sylador.core.callback;

import java.util.HashMap;
import java.util.Map;

/**
 * 游戏渠道界面交互回调唯一入口
 */
public class SDKCallbackInstance {
    private static volatile SDKCallbackInstance sdkCallback = null;

    /**
     * Static, and created only inside getInstance together with the instance; no method here ever
     * removes an entry.
     */
    private static Map<SDKCallbackType,ResultCallback> mCallbackMap = null;

    public enum SDKCallbackType {
        BIND,
        UNBIND,
        FAQ,
        INIT,
        LOGIN,
        LOGOUT,
        SWITCH,
        NOTICE,
        PURCHASE,
        SHARE,
        USERCENTER,
        WEBVIEW,
        GET_SKUDETAIL,
        FB_SOCIAL
    }

    public static SDKCallbackInstance getInstance() {
        // Double-checked locking: the volatile field lets later calls skip the lock once the
        // instance is set, and the second check inside the lock stops two threads from each
        // building a map and an instance.
        if (sdkCallback == null) {
            synchronized (SDKCallbackInstance.class) {
                if (sdkCallback == null) {
                    mCallbackMap = new HashMap<>();
                    sdkCallback = new SDKCallbackInstance();
                }
            }
        }
        return sdkCallback;
    }

    public void setCallback(SDKCallbackType type,ResultCallback callback) {
        if (type == null) {
            throw new RuntimeException("SDKCallbackType is null!");
        }
        if(callback == null) {
            throw new RuntimeException("callback is null!");
        }
        // A repeat registration for a type is ignored without any error: a second LOGIN listener
        // leaves the first one in place. Use putCallback to replace a listener.
        if (!mCallbackMap.containsKey(type)) {
            mCallbackMap.put(type, callback);
        }
    }

    /**
     * Registers the callback of a type in place of the one before (setCallback keeps the first):
     * for the callbacks that belong to one call, such as a login or a web page.
     */
    public void putCallback(SDKCallbackType type, ResultCallback callback) {
        if (type == null) {
            throw new RuntimeException("SDKCallbackType is null!");
        }
        if(callback == null) {
            throw new RuntimeException("callback is null!");
        }
        mCallbackMap.put(type, callback);
    }

    public ResultCallback getCallback(SDKCallbackType type){
        if (type == null) {
            throw new RuntimeException("SDKCallbackType is null!");
        }
        // When a type has no entry, the caller gets a fresh empty callback, so it can call
        // onResult without checking for null.
        if(!mCallbackMap.containsKey(type) || mCallbackMap.get(type) == null){
            return new ResultCallback() {
                @Override
                public void onResult(int code, Map<String, String> map) {
                }
                @Override
                public void onViewShow() {
                }
                @Override
                public void onViewDismiss() {
                }
            };
        }
        return mCallbackMap.get(type);
    }
}
