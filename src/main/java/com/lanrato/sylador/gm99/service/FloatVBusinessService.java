/*
 * Business service that hands the "sylaDor" configuration section and the current role to
 * FloatViewManager so the floating view can be shown. init keeps the parsed section and reports
 * whether parsing produced one. execute acts only when the context is an Activity: it first
 * initialises the manager, so the show triggered later goes straight to display, then passes the
 * activity, role and section to saveInfoAndShow.
 */
package com.lanrato.sylador.gm99.service;

import android.app.Activity;
import android.content.Context;

import com.lanrato.sylador.common.log.LogHelper;
import com.lanrato.sylador.core.business.BaseBusinessService;
import com.lanrato.sylador.core.model.RoleInfo;
import com.lanrato.sylador.gm99.floatwindow.FloatViewManager;

import org.json.JSONObject;

/**
 * 悬浮窗 業務
 */
public class FloatVBusinessService extends BaseBusinessService<RoleInfo> {
    private static final String TAG = "FloatVBusinessService";
    private JSONObject jsonData;

    // 業務初始化
    @Override
    public boolean init(JSONObject jsonData) {
        boolean isSucc = false;
        if (jsonData != null) {
            this.jsonData = parseConfig(jsonData);
            if (this.jsonData != null) {
                isSucc = true;
            }
        }

        return isSucc;
    }

    // 業務指令
    @Override
    public void execute(Context context, JSONObject jsonData, RoleInfo data) {
        if (context instanceof Activity) {
            FloatViewManager.getInstance().init(context.getApplicationContext());
            Activity activity = (Activity) context;

            // 处理业务逻辑
            if (this.jsonData == null) {
                // When init kept no section, the JSON passed here is parsed; a null result is
                // still passed on, and saveInfoAndShow ignores null data.
                this.jsonData = parseConfig(jsonData);
            }

            FloatViewManager.getInstance().saveInfoAndShow(activity, data, this.jsonData);
        }
    }

    /**
     * Reads the "sylaDor" section; returns null if parsing throws.
     */
    private JSONObject parseConfig(JSONObject jsonData){
        JSONObject resultJson = null;
        try {
            resultJson =  parseServiceData("sylaDor", jsonData);
        }catch (Exception e){
            LogHelper.w(TAG,"parse jsonData error!!");
        }
        return resultJson;
    }

    // 宿主優先業務
    @Override
    public boolean isHostPriority() {
        return true;
    }

    // 業務執行優先級
    @Override
    public int getPriority() {
        return 2;
    }

    // 業務名稱
    @Override
    public String getName() {
        return TAG;
    }
}
