/*
 * Normalizes a raw Google or ONE store purchase status into 1, -1 or 0 and writes bracket-prefixed
 * error text into the result params before the base dispatcher continues. handleResult first makes
 * sure "msg" is non-empty, then treats 1 as success and -1, 20070 and 10003 as final failures with
 * fixed codes. All other codes go to a platform StatusCodeHandler, with a fallback to status 0 and
 * platform code 10000 if that handler declines. onProcess sets returnCode 10000 only for success.
 */
package com.lanrato.sylador.core.purchase.stage;

import android.content.Context;

import com.lanrato.sylador.common.log.LogHelper;
import com.lanrato.sylador.common.utils.ResourceUtils;
import com.lanrato.sylador.common.utils.StringUtils;
import com.lanrato.sylador.core.callback.purchase.PurchaseResult;
import com.lanrato.sylador.core.callback.purchase.PurchaseResultDispatcher;
import com.lanrato.sylador.core.purchase.status.stage.handler.GoogleUnitedHandler;
import com.lanrato.sylador.core.purchase.status.stage.handler.OneStoreUnitedHandler;
import com.lanrato.sylador.core.purchase.status.stage.handler.StatusCodeHandler;

import java.util.HashMap;
import java.util.Map;

/**
 * Google,ONE store资源状态码统一处理
 */
public class UnitedStatusCodeStage extends PurchaseResultDispatcher {


    private static final String TAG = "UnitedStatusCodeStage";

    /**
     * Created on first use by getHandler; later calls reuse it whatever platform they pass.
     */
    private StatusCodeHandler handler;

    public UnitedStatusCodeStage(Context context, PurchaseResultDispatcher nextDispatcher) {
        super(context, nextDispatcher);
    }


    public boolean handleResult(PurchaseResult.Result result) {
        int originalCode = result.getStatusCode();
        Map<String, String> params = result.getParams();
        // A missing map is replaced so the puts below succeed; setResult stores it on the result.
        if (params == null) {
            params = new HashMap<String, String>(8);
        }
        String originalMsg = resolveMessage(originalCode, params);
        LogHelper.w(TAG, "onProcess originalCode:" + originalCode + " originalMsg:" + originalMsg);

        boolean processed = true;

        if (originalCode == 1) {
            setResult(1, params, result);
        } else if (isFinalCode(originalCode)) {

            // Example: 20070 with msg "m" ends with errorCode "20070", errorMsg "[10000]m", msg
            // "[20070][10000]m" and status -1.
            int platformCode = 10000;
            int targetCode = originalCode;
            // A -1 always shows the cancel text, even when the incoming msg had its own text.
            if (originalCode == -1) {
                targetCode = -1;
                originalMsg = ResourceUtils.getString(context, "r1_gp_user_canceled");
            } else if (originalCode == 10003) {
                targetCode = -1;
                // Example: 10003 with msg "m" gives errorCode "-1", errorMsg "[10003]m" and msg
                // "[-1][10003]m".
                platformCode = 10003;
            }

            originalMsg = "[" + platformCode + "]" + originalMsg;

            params.put("errorCode", String.valueOf(targetCode));
            params.put("errorMsg", originalMsg);

            processed = false;

            setErrorMessage(targetCode, originalMsg, params);

            setResult(-1, params, result);
        } else {
            params.put("errorCode", String.valueOf(originalCode));
            params.put("errorMsg", originalMsg);

            //二级码处理
            StatusCodeHandler handler = this.getHandler(result.getPlatform());
            // When the handler reports handled, it has already set the status itself; this stage
            // only adds the fallback below.
            boolean handled = handler.handleResult(result);
            if (!handled) {//若二级码无法处理，则统一变为10000
                // Example: code 500 with msg "m" ends with errorMsg "[10000]m", msg
                // "[500][10000]m" and status 0.
                String errorMsg = "[10000]" + originalMsg;

                params.put("errorMsg", errorMsg);

                setErrorMessage(originalCode, errorMsg, params);

                setResult(0, params, result);
            }
            processed = false;
        }

        return processed;
    }


    @Override
    protected int onProcess(PurchaseResult purchaseResult) {
        boolean processed = handleResult(purchaseResult.getResult());
        // Both failure branches return false, so returnCode changes only for status 1.
        if (processed) {
            purchaseResult.returnCode = 10000;
        }
        return super.onProcess(purchaseResult);
    }

    /**
     * Fills an empty "msg" in place: the cancel text for -1, "SUCCESS" for 1 and the generic
     * purchase error text otherwise.
     */
    private String resolveMessage(int originalCode, Map<String, String> params) {
        //需要确保不为空
        String originalMsg = params.get("msg");
        if (StringUtils.isEmpty(originalMsg)) {
            if (originalCode == -1) {
                originalMsg = ResourceUtils.getString(context, "r1_gp_user_canceled");
            } else if (originalCode == 1) {
                originalMsg = "SUCCESS";
            } else {
                originalMsg = ResourceUtils.getString(context, "r1_gp_purchase_error");
            }
            params.put("msg", originalMsg);
        }

        return originalMsg;
    }


    public StatusCodeHandler getHandler(String platform) {
        if (handler == null) {
            handler = new HandlerFactory().getHandler(platform);
        }
        return handler;
    }

    private void setErrorMessage(int targetCode, String errorMsg, Map<String, String> params) {
        // Prefixes the code, so "[10000]m" with code 20070 becomes "[20070][10000]m".
        params.put("msg", "[" + targetCode + "]" + errorMsg);
    }

    private void setResult(int statusCode, Map<String, String> params, PurchaseResult.Result result) {
        result.setStatusCode(statusCode);
        result.setParams(params);
    }

    /**
     * 确定性状态码
     */
    private boolean isFinalCode(final int originalCode) {

        if (originalCode == -1
                || originalCode == 20070
                || originalCode == 10003) {
            return true;
        }

        return false;
    }


    private static class HandlerFactory {
        public StatusCodeHandler getHandler(String platform) {
            // Only the exact string "oneStore" selects the ONE store handler; null and every other
            // value get the Google handler.
            if ("oneStore".equals(platform)) {
                return new OneStoreUnitedHandler();
            }
            return new GoogleUnitedHandler();
        }
    }

}
