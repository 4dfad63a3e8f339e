/*
 * Maps SDK event names to numeric codes offset from a base of 37000 and returns them as strings.
 */
package com.lanrato.sylador.core.monitor;

import com.lanrato.sylador.common.log.LogHelper;

import java.util.HashMap;
import java.util.Map;

public final class EventCodeHelper {
    private static final String TAG = "EventCodeHelper";
    
    private static final int BASE = 37000;
    
    private static final Map<String, Integer> EVENT_MAP;
    
    static {
        EVENT_MAP = new HashMap<String, Integer>();
        
        // Several names share a code: "call_login" and "login" both map to 200, and "purchase" and
        // "store" both map to 400.
        EVENT_MAP.put("sdk_init", 100);
        EVENT_MAP.put("init_end", 101);
        
        EVENT_MAP.put("call_login", 200);
        EVENT_MAP.put("login", 200);
        EVENT_MAP.put("login_success", 201);
        EVENT_MAP.put("login_failed", 202);
        EVENT_MAP.put("login_callback", 203);
        
        EVENT_MAP.put("add_server", 300);
        
        EVENT_MAP.put("purchase", 400);
        EVENT_MAP.put("store", 400);
        EVENT_MAP.put("purchase_success", 401);
        EVENT_MAP.put("purchase_failed", 402);
    }
    
    
    /**
     * 将事件名称转换为对应的事件代码
     * @param eventName 事件名称
     */
    public static String getEventCode(final String eventName) {
        // For example, "login_success" gives 37000 + 201 = "37201", while an unmapped name logs a
        // warning and returns "-1".
        Integer code = EVENT_MAP.get(eventName);
        if (code == null) {
            LogHelper.w(TAG, "eventName " + eventName + "could not map any event code!");
            return "-1";
        } else {
            return String.valueOf(BASE + code);
        }
    }
}
