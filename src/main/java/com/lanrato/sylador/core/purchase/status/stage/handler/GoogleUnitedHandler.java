/*
 * Handles the secondary code inside a Google Play failure message for UnitedStatusCodeStage. It
 * parses a bracketed pair from "msg". When a pair is found, it rewrites the message through the
 * base setErrorMessage and sets the status to -1 or 0. A message without a pair is left untouched
 * and reported as not handled.
 */
package com.lanrato.sylador.core.purchase.status.stage.handler;

import android.util.Pair;

import com.lanrato.sylador.common.log.LogHelper;
import com.lanrato.sylador.common.utils.StringUtils;
import com.lanrato.sylador.core.callback.purchase.PurchaseResult;
import com.lanrato.sylador.core.support.PurchaseHelper;

import java.util.Map;

public class GoogleUnitedHandler extends StatusCodeHandler {

    private static final String TAG = "GoogleUnitedHandler";


    public GoogleUnitedHandler() {
    }

    @Override
    public boolean handleResult(PurchaseResult.Result result) {

        int originalCode = result.getStatusCode();
        Map<String, String> params = result.getParams();

        String originalMsg = params.get("msg");
        LogHelper.e(TAG, "onProcess the originalMsg:" + originalMsg);

        Pair<String, String> pair = PurchaseHelper.parseBracketPair(originalMsg);
        LogHelper.e(TAG, "onProcess the pattern match result:" + StringUtils.toJsonString(pair));

        boolean processed = false;
        // Returning false here lets the caller apply its [10000] fallback.
        if (pair != null) {
            int pairCode = -100;
            // A non-numeric first element keeps -100, which never equals 1, so such messages end
            // with status 0.
            try {
                pairCode = Integer.parseInt(pair.first);
            } catch (Exception e) {
                e.printStackTrace();
            }

            applyPatternResult(originalCode, pairCode, originalMsg, params, result);

            processed = true;
        }

        return processed;
    }

    /**
     * 执行不同的错误处理
     *
     * @param originalMsg  original error message
     */
    private void applyPatternResult(final int originalCode, final int pairCode, final String originalMsg, final Map<String, String> params, PurchaseResult.Result result) {
        setErrorMessage(originalCode, originalMsg, params);

        // Example: code 20050 with pair code 1 becomes -1, while code 500 with pair code 1, or
        // 20050 with pair code 3, becomes 0.
        if (originalCode >= 20000 && pairCode == 1) {
            setResult(-1, params, result);
        } else {
            setResult(0, params, result);
        }
    }

    private void setResult(int statusCode, Map<String, String> params, PurchaseResult.Result result) {
        result.setStatusCode(statusCode);
        result.setParams(params);
    }
}
