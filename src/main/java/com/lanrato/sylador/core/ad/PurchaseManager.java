package com.lanrato.sylador.core.ad;

import com.lanrato.sylador.core.callback.RequestCallback;

import java.util.HashMap;
import java.util.Map;

/**
 * Hands the game the install's ad channel data: the attribution channels the ad tracker reports
 * ("apps").
 */
public class PurchaseManager {
    private static final PurchaseManager INSTANCE = new PurchaseManager();

    public static PurchaseManager getInstance() {
        return INSTANCE;
    }

    public void setAdChannelDataCallback(RequestCallback<Map<String, String>> callback) {
        String apps = AdInstallManager.getInstance().getApps();
        if (apps == null) {
            callback.onFailure(0, "the ad tracker has not started");
            return;
        }
        Map<String, String> data = new HashMap<>();
        data.put("apps", apps);
        callback.onSuccess(1, data);
    }
}
