/*
 * Subclasses implement onInit and onEnterServer, which init and reportRole call straight through,
 * and sendRequest is the shared step they can use. It merges the call type and role fields into a
 * copy of the parameters, posts them through HttpClient, and on a good answer offers its data
 * object to each service in the static registry. Registration and the snapshot taken before
 * iterating use the same class lock.
 */
package com.lanrato.sylador.core.union;

import android.content.Context;

import com.lanrato.sylador.common.log.LogHelper;
import com.lanrato.sylador.core.business.BaseBusinessService;
import com.lanrato.sylador.core.callback.NetCallback;
import com.lanrato.sylador.core.model.RoleInfo;
import com.lanrato.sylador.core.monitor.RiverDataMonitor;
import com.lanrato.sylador.core.net.HttpClient;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The publisher's union with its server: at init (type 1) and when a role enters a server (type 2)
 * it asks the server which features to run, and hands the answer to the registered business
 * services. An answer other than result 1 runs none and is tracked as a failure.
 */
public abstract class BaseUnionManager {
    private static final String TAG = "BaseUnionManager";
    /**
     * Shared by every subclass and kept sorted on each add; guarded by the class lock that the
     * static synchronized registerService holds.
     */
    private static final List<BaseBusinessService> SERVICES = new ArrayList<>();

    protected static synchronized void registerService(BaseBusinessService service) {
        SERVICES.add(service);
        // Host-priority services come first, then higher getPriority() before lower; for example,
        // non-host services of priority 3 and 7 end up as 7 then 3.
        Collections.sort(SERVICES, (a, b) -> a.isHostPriority() != b.isHostPriority()
                ? (a.isHostPriority() ? -1 : 1) : b.getPriority() - a.getPriority());
    }

    public abstract String getName();

    public abstract void onInit(Context context, Map<String, String> initParams);

    public abstract void onEnterServer(Context context, RoleInfo roleInfo, Map<String, String> extraParams);

    public void init(Context context, Map<String, String> initParams) {
        onInit(context, initParams);
    }

    public void reportRole(Context context, RoleInfo roleInfo, Map<String, String> extraParams) {
        onEnterServer(context, roleInfo, extraParams);
    }

    @SuppressWarnings("unchecked")
    protected void sendRequest(final Context context, final int type, final RoleInfo roleInfo, final String url,
                               Map<String, String> params) {
        // The copy leaves the caller's map unchanged, and type and role keys overwrite any
        // same-named entries.
        Map<String, String> request = new HashMap<>(params);
        request.put("type", String.valueOf(type));
        if (roleInfo != null) {
            request.put("serverId", roleInfo.getServerId());
            request.put("roleId", roleInfo.getRoleId());
            request.put("roleName", roleInfo.getRoleName());
            request.put("roleLevel", roleInfo.getRoleLevel());
        }
        HttpClient.getInstance().request(context, url, request, false, new NetCallback<JSONObject>() {
            @Override
            public void callbackSuccess(JSONObject result) {
                // A missing result reads as 0 through optInt, so it counts as a failure.
                if (result.optInt("result") != 1) {
                    failed(type, result.optString("msg"));
                    return;
                }
                JSONObject data;
                try {
                    Object raw = result.opt("data");
                    // Data may come as an object or as JSON text, and absent or empty becomes an
                    // empty object; an explicit JSON null becomes the text null, which fails to
                    // parse and ends as bad data.
                    data = raw instanceof JSONObject ? (JSONObject) raw
                            : new JSONObject(raw == null || String.valueOf(raw).isEmpty() ? "{}" : String.valueOf(raw));
                } catch (JSONException e) {
                    failed(type, "bad data: " + e.getMessage());
                    return;
                }
                List<BaseBusinessService> services;
                synchronized (BaseUnionManager.class) {
                    // Looping over a snapshot lets registerService run meanwhile and keeps the
                    // lock out of service code.
                    services = new ArrayList<>(SERVICES);
                }
                for (BaseBusinessService service : services) {
                    // Each service judges data itself; only those returning true run, in registry
                    // order.
                    if (service.init(data)) {
                        LogHelper.i(TAG, getName() + " runs " + service.getName());
                        service.execute(context, data, roleInfo);
                    }
                }
            }

            @Override
            public void callbackError(String message) {
                failed(type, message);
            }
        });
    }

    private void failed(int type, String msg) {
        LogHelper.w(TAG, getName() + " request type " + type + " failed: " + msg);
        Map<String, Object> data = new HashMap<>();
        data.put("type", type);
        data.put("msg", msg);
        // Server rejections and transport errors both end here as one event with its type and
        // message.
        RiverDataMonitor.getInstance().trackEvent("custom_sdk_statistics", "union_request_failed", data);
    }
}
