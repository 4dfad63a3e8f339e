/*
 * Every public track method ends in trackEvent(name, key, values), which copies the values into a
 * new map, adds the key under "event_key" and passes the map to RiverUnionAnalytics. The first
 * getInstance call builds the single instance. Its constructor initializes RiverUnionAnalytics
 * with the application from SylaDorApplicationProxy, an empty listener list and all
 * AnalyticsProvider constants, so that application must be available before the first event. The
 * helpers failure and purchase build the shared fields of error and purchase events, and callers
 * add their own keys on top.
 */
package com.lanrato.sylador.core.monitor;

import android.content.res.Resources;
import android.view.View;

import com.lanrato.sylador.analytics.AnalyticsTarget;
import com.lanrato.sylador.analytics.RiverUnionAnalytics;
import com.lanrato.sylador.analytics.TrackListener;
import com.lanrato.sylador.core.SylaDorApplicationProxy;
import com.lanrato.sylador.core.login.model.UserType;
import com.lanrato.sylador.core.model.RoleInfo;
import com.lanrato.sylador.core.monitor.analytics.AnalyticsProvider;
import com.lanrato.sylador.component.core.model.PlatformInfo;
import com.lanrato.sylador.core.purchase.model.PurchaseInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * The SDK's event tracking: each event (a name, a key and its data) goes to every analytics service
 * of AnalyticsProvider through RiverUnionAnalytics, which it starts.
 */
public class RiverDataMonitor {
    /**
     * volatile lets the unlocked null check in getInstance see only a fully constructed instance.
     */
    private static volatile RiverDataMonitor instance;

    private RiverDataMonitor() {
        // Runs once, on the first getInstance call, and fixes the analytics targets to
        // AnalyticsProvider.values() in declaration order.
        RiverUnionAnalytics.getInstance().init(SylaDorApplicationProxy.getApplication(),
                new ArrayList<TrackListener>(),
                Arrays.<AnalyticsTarget>asList(AnalyticsProvider.values()));
    }

    public static RiverDataMonitor getInstance() {
        if (instance == null) {
            synchronized (RiverDataMonitor.class) {
                if (instance == null) {
                    instance = new RiverDataMonitor();
                }
            }
        }
        return instance;
    }

    public void trackEvent(String eventName, String eventKey) {
        trackEvent(eventName, eventKey, null);
    }

    public void trackEvent(String eventName, String eventKey, Map<String, ?> values) {
        Map<String, Object> data = new HashMap<>();
        // A null map is allowed and gives data holding only event_key. Copying leaves the caller's
        // map unchanged.
        if (values != null) {
            data.putAll(values);
        }
        // Put after the caller's values, so an "event_key" entry among them is replaced by
        // eventKey.
        data.put("event_key", eventKey);
        RiverUnionAnalytics.getInstance().trackEvent(eventName, data);
    }

    public void trackSDKInit() {
        trackEvent("custom_sdk_statistics", "sdk_init");
    }

    public void trackLoginStatus(String status, Map<String, ?> values) {
        trackEvent("custom_sdk_login", status, values);
    }

    public void trackSDKRegister(UserType userType) {
        // A successful registration reuses failure(), so its data is userType, code 1 and an empty
        // msg.
        trackEvent("custom_sdk_login", "register", failure(userType, 1, ""));
    }

    public void trackLoginFailed(UserType userType, int code, String msg) {
        trackEvent("custom_sdk_login", "login_failed", failure(userType, code, msg));
    }

    public void trackLoginFailed(UserType userType, String stage, int code, String msg) {
        Map<String, Object> data = failure(userType, code, msg);
        // Added on top of the userType, code and msg fields.
        data.put("stage", stage);
        trackEvent("custom_sdk_login", "login_failed", data);
    }

    public void trackRegisterFailed(int code, String msg) {
        // A null userType leaves the userType key out.
        trackEvent("custom_sdk_login", "register_failed", failure(null, code, msg));
    }

    public void trackGameEvent(String eventType, String eventName, String eventValue) {
        Map<String, Object> data = new HashMap<>();
        data.put("event_type", eventType);
        data.put("event_value", eventValue);
        trackEvent("custom_game_event", eventName, data);
    }

    public void trackAddServerFailed(RoleInfo roleInfo, int code, String msg) {
        Map<String, Object> data = failure(null, code, msg);
        // roleInfo is read without a null check, so it must not be null.
        data.put("serverId", roleInfo.getServerId());
        data.put("roleId", roleInfo.getRoleId());
        trackEvent("custom_sdk_statistics", "add_server_failed", data);
    }

    public void trackViewClick(Object owner, View view) {
        Map<String, Object> data = new HashMap<>();
        // owner must not be null. An anonymous class has an empty simple name, so its page is
        // reported as empty.
        data.put("page", owner.getClass().getSimpleName());
        String viewName = "";
        // A null view, or one with no id, reports view as an empty string, as does an id with no
        // resource entry.
        if (view != null && view.getId() != View.NO_ID) {
            try {
                viewName = view.getResources().getResourceEntryName(view.getId());
            } catch (Resources.NotFoundException e) {
                viewName = "";
            }
        }
        data.put("view", viewName);
        trackEvent("custom_sdk_ui", "view_click", data);
    }

    public void trackUserCenter(String action) {
        // The action becomes part of the key, e.g. "open" gives "user_center_open".
        trackEvent("custom_sdk_ui", "user_center_" + action);
    }

    public void trackWebLoadTime(Map<String, ?> values) {
        trackEvent("custom_sdk_ui", "web_load_time", values);
    }

    public void trackConcretePurchase(PurchaseInfo purchaseInfo, String channel) {
        Map<String, Object> data = purchase(purchaseInfo);
        data.put("channel", channel);
        trackEvent("custom_purchase", "concrete_purchase", data);
    }

    public void trackPurchaseFailed(PurchaseInfo purchaseInfo, PlatformInfo.Platform platform, int code, String msg) {
        Map<String, Object> data = purchase(purchaseInfo);
        data.putAll(failure(null, code, msg));
        // String.valueOf turns a null platform into the text "null".
        data.put("platform", String.valueOf(platform));
        trackEvent("custom_purchase", "purchase_failed", data);
    }

    public void trackPurchaseFailed(PurchaseInfo purchaseInfo, PlatformInfo.Platform platform, Map<String, String> values) {
        Map<String, Object> data = purchase(purchaseInfo);
        // values must not be null. Its entries are put after the purchase fields, so they replace
        // any with the same key, such as productId.
        data.putAll(values);
        data.put("platform", String.valueOf(platform));
        trackEvent("custom_purchase", "purchase_failed", data);
    }

    public void trackPurchaseFailed(PurchaseInfo purchaseInfo, Map<String, String> values) {
        Map<String, Object> data = purchase(purchaseInfo);
        data.putAll(values);
        trackEvent("custom_purchase", "purchase_failed", data);
    }

    private static Map<String, Object> failure(UserType userType, int code, String msg) {
        Map<String, Object> data = new HashMap<>();
        if (userType != null) {
            data.put("userType", userType.name());
        }
        // Stored as a boxed Integer, not as text.
        data.put("code", code);
        data.put("msg", msg);
        return data;
    }

    private static Map<String, Object> purchase(PurchaseInfo purchaseInfo) {
        Map<String, Object> data = new HashMap<>();
        // A null purchaseInfo gives an empty map, so the event carries only the keys the caller
        // adds.
        if (purchaseInfo != null) {
            data.put("productId", purchaseInfo.getProductId());
            data.put("serverId", purchaseInfo.getServerId());
            data.put("roleId", purchaseInfo.getRoleId());
        }
        return data;
    }
}
