/*
 * Business service that passes the "sdkPopup" configuration section to Gm99PopupManager. init
 * keeps the parsed section and reports success only for a non-null result. execute parses the JSON
 * it receives when nothing was kept, then hands the section to the popup manager only when the
 * context is an Activity.
 */
package com.lanrato.sylador.gm99.service;

import android.app.Activity;
import android.content.Context;

import com.lanrato.sylador.common.log.LogHelper;
import com.lanrato.sylador.core.business.BaseBusinessService;
import com.lanrato.sylador.gm99.popup.Gm99PopupManager;

import org.json.JSONObject;

/**
 * 弹窗 業務
 */
public class PopupBusinessService extends BaseBusinessService<Object> {
    private static final String TAG = "PopupBusinessService";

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
    public void execute(Context context, JSONObject jsonData, Object data) {
        // Parsing happens before the Activity check, so a call with any other context still fills
        // the kept section for later calls.
        if (this.jsonData == null) {
            this.jsonData = parseConfig(jsonData);
        }

        if (context instanceof Activity) {
            Activity activity = (Activity) context;

            // 处理业务逻辑
            Gm99PopupManager.getInstance().setPopupConfig(activity, this.jsonData);
        }
    }

    private JSONObject parseConfig(JSONObject jsonData){
        JSONObject resultJson = null;
        try {
            resultJson = parseServiceData("sdkPopup", jsonData);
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
