/*
 * Passes an SDK action flag, with or without a JSON parameter object, on to LuaCmdUtil, using the
 * current GameActivity instance as the target for that command.
 */
package com.prirotor.abroad.manager.callback;

import com.google.gson.JsonObject;
import com.tencent.tmgp.kof.GameActivity;
import com.prirotor.hunter.util.LuaCmdUtil;

public class YinSdkCallback {

    /**
     * SDK交互回调方法
     *
     * @param sdkActionFlag action标记
     * @param params        参数json
     */
    public static void onActionCallback(String sdkActionFlag, JsonObject params) {
        // The params object is handed over as given, with no copy or check here.
        LuaCmdUtil.getInstance().execute(GameActivity.getInstance(),
                sdkActionFlag, params);
    }

    /**
     * SDK交互回调方法
     *
     * @param sdkActionFlag action标记
     */
    public static void onActionCallback(String sdkActionFlag) {
        LuaCmdUtil.getInstance().execute(GameActivity.getInstance(),
                sdkActionFlag);
    }

}
