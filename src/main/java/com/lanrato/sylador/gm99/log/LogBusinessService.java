/*
 * Business service that reads the "SDK_LOG" section of a configuration JSON and uses it to start
 * automatic log upload. init parses and keeps that section and reports success only when parsing
 * yields a non-null object; execute parses the JSON it receives when init kept nothing, then
 * passes the upload info derived from the section to LogStrategy.
 */
package com.lanrato.sylador.gm99.log;

import android.content.Context;

import com.lanrato.sylador.common.log.LogHelper;
import com.lanrato.sylador.core.business.BaseBusinessService;
import com.lanrato.sylador.core.log.LogRequestUtils;
import com.lanrato.sylador.core.log.LogStrategy;

import org.json.JSONObject;

public class LogBusinessService extends BaseBusinessService<Object> {
    private static final String TAG = "LogBusinessService";

    private JSONObject jsonData;

    // 业务初始化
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

    // 业务指令
    @Override
    public void execute(Context context, JSONObject jsonData, Object data) {
        if (this.jsonData == null) {
            this.jsonData = parseConfig(jsonData);
        }

        LogStrategy.initAutoUpload(context, LogRequestUtils.parseUploadInfo(this.jsonData));
    }

    private JSONObject parseConfig(JSONObject jsonData){
        JSONObject resultJson = null;
        try {
            resultJson = parseServiceData("SDK_LOG", jsonData);
        }catch (Exception e){
            LogHelper.w(TAG,"parse jsonData error!!");
        }
        return resultJson;
    }

    // 业务执行优先级
    @Override
    public int getPriority() {
        // Returns 1, lower than the 2 returned by the float view, popup and score services in this
        // package.
        return 1;
    }

    // 業務名稱
    @Override
    public String getName() {
        return TAG;
    }
}
