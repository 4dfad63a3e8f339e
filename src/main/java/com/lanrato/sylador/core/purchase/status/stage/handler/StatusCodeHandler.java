package com.lanrato.sylador.core.purchase.status.stage.handler;

import com.lanrato.sylador.core.callback.purchase.PurchaseResult;

import java.util.Map;

/** Settles a store's second-level status code ("[code]message") into the SDK's result codes. */
public abstract class StatusCodeHandler {

    /** True when the store's code was understood and the result rewritten. */
    public abstract boolean handleResult(PurchaseResult.Result result);

    protected void setErrorMessage(int targetCode, String errorMsg, Map<String, String> params) {
        params.put("msg", "[" + targetCode + "]" + errorMsg);
    }
}
