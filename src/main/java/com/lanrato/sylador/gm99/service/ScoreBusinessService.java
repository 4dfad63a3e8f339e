/*
 * Business service that configures the in-game review prompt from the "appScore" section of the
 * configuration. execute gives that section to GameReviewManager and registers a listener that,
 * when the prompt asks to open a page, opens it in the SDK web view through a passport URL
 * carrying the page address and the role id from the role passed to execute.
 */
package com.lanrato.sylador.gm99.service;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.lanrato.sylador.common.log.LogHelper;
import com.lanrato.sylador.core.business.BaseBusinessService;
import com.lanrato.sylador.core.model.RoleInfo;
import com.lanrato.sylador.core.review.GameReviewManager;
import com.lanrato.sylador.core.webveiew.utils.WebViewUtil;
import com.lanrato.sylador.gm99.business.GM99WebViewUtil;

import org.json.JSONObject;

/**
 * 应用评分 引导,主要给sdk配置，开启弹窗功能
 */
public class ScoreBusinessService extends BaseBusinessService<RoleInfo> {
    private static final String TAG = "ScoreBusinessService";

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
    public void execute(Context context, JSONObject jsonData, final RoleInfo roleInfo) {
        if (this.jsonData == null) {
            this.jsonData = parseConfig(jsonData);
        }

        GameReviewManager.getInstance().setSDKReviewConfig(context, this.jsonData);
        // A new listener is registered on every execute call, capturing that call's roleInfo.
        GameReviewManager.getInstance().setReviewDialogListener(new GameReviewManager.ReviewDialogListener() {
            @Override
            public void openBrowserWithSession(Activity activity, String url) {
                // roleInfo.getRoleId() is read when the prompt fires, not when execute runs, so a
                // null roleInfo passed to execute fails only at that point.
                Bundle bundle = new Bundle();
                bundle.putString("url", url);
                bundle.putString("roleId", roleInfo.getRoleId());

                WebViewUtil.openUrl(activity, GM99WebViewUtil.buildPassportUrl(activity, WebViewUtil.WebType.CUSTOM, bundle));
            }
        });
    }

    private JSONObject parseConfig(JSONObject jsonData){
        JSONObject resultJson = null;
        try {
            resultJson =  parseServiceData("appScore", jsonData);
        }catch (Exception exception){
            LogHelper.w(TAG,"parse jsonData error!!");
        }
        return resultJson;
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
