/*
 * Singleton that reports SDK lifecycle events to an events API. Its static block registers four
 * business services with the base class when the class loads, before any instance exists. onInit
 * and onEnterServer each call the inherited sendRequest with their own numeric type, endpoint and
 * parameters. Role info is passed only when entering a server.
 */
package com.lanrato.sylador.gm99.union;

import android.content.Context;

import com.lanrato.sylador.core.model.RoleInfo;
import com.lanrato.sylador.core.union.BaseUnionManager;
import com.lanrato.sylador.gm99.log.LogBusinessService;
import com.lanrato.sylador.gm99.service.FloatVBusinessService;
import com.lanrato.sylador.gm99.service.PopupBusinessService;
import com.lanrato.sylador.gm99.service.ScoreBusinessService;

import java.util.Map;

public class Gm99UnionManager extends BaseUnionManager {

    private static final String MANAGER_TAG = "GM99ApiUnionManager";

    static {
        registerService(new FloatVBusinessService());
        registerService(new PopupBusinessService());
        registerService(new ScoreBusinessService());
        registerService(new LogBusinessService());
    }

    private static class InstanceHolder {
        public static final Gm99UnionManager INSTANCE = new Gm99UnionManager();
    }

    private Gm99UnionManager() {
    }

    public static Gm99UnionManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    @Override
    public String getName() {
        return MANAGER_TAG;
    }

    @Override
    public void onInit(Context context, Map<String, String> initParams) {
        // Type 1 marks initialization; no role is known yet, so null is passed.
        sendRequest(context, 1, null, "https://eventsapi.sdk.example/sdkInit", initParams);
    }

    @Override
    public void onEnterServer(Context context, RoleInfo roleInfo, Map<String, String> extraParams) {
        sendRequest(context, 2, roleInfo, "https://eventsapi.sdk.example/sdkInit/enterServer", extraParams);
    }
}
