package com.lanrato.sylador.core.purchase.request;

import com.lanrato.sylador.common.log.LogHelper;
import com.lanrato.sylador.common.utils.StringUtils;
import com.lanrato.sylador.core.callback.ResultCallback;
import com.lanrato.sylador.core.callback.SDKCallbackInstance;
import com.lanrato.sylador.core.purchase.model.PurchaseInfo;

import java.util.HashMap;
import java.util.Map;

/** A purchase request's ends: the callback that gets its result, and the result handed to it. */
public final class PurchaseRequester {

    private static final String TAG = "PurchaseRequester";

    private PurchaseRequester() {
    }

    /** Makes the callback the one the purchase's result reaches (the PURCHASE callback). */
    public static void requestPurchase(PurchaseInfo purchaseInfo, int payloadType, String payload,
                                       Map<String, String> ext, ResultCallback callback) {
        LogHelper.d(TAG, "requestPurchase purchaseInfo=" + StringUtils.toJsonString(purchaseInfo)
                + " payloadType=" + payloadType + " payload=" + payload);
        SDKCallbackInstance.getInstance().putCallback(SDKCallbackInstance.SDKCallbackType.PURCHASE, callback);
    }

    /** Answers the callback with the code and the message ("msg"), with the extra entries. */
    public static void notifyResult(PurchaseInfo purchaseInfo, int code, String msg, Map<String, String> ext,
                                    ResultCallback callback) {
        LogHelper.d(TAG, "notifyResult code=" + code + " msg=" + msg + " purchaseInfo=" + StringUtils.toJsonString(purchaseInfo));
        if (callback == null) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        if (ext != null) {
            params.putAll(ext);
        }
        params.put("msg", msg);
        callback.onResult(code, params);
    }
}
