/*
 * Carries one purchase's result through the dispatcher chain. A Builder gathers the platform,
 * purchase, status code, params and callback, and the constructor moves all but the callback into
 * a Result. The stages read and rewrite that Result's code and params, and deliver then passes the
 * final values to the callback. The platform and purchase stay fixed once built; only the code and
 * params change on the way.
 */
package com.lanrato.sylador.core.callback.purchase;

import com.lanrato.sylador.core.callback.ResultCallback;
import com.lanrato.sylador.core.purchase.model.PurchaseInfo;

import java.util.Map;

/**
 * A purchase's result on its way to the game's callback: the stages (PurchaseResultDispatcher) rewrite
 * its code and params, and the last one hands them to the callback.
 */
public class PurchaseResult {

    /** What the stages made of the result: 10000 once the status code was settled. */
    public int returnCode;

    private final Result result;
    private final ResultCallback callback;

    /**
     * Takes a filled Builder. A status code never set stays 0 and unset fields stay null, so a
     * stage reading them must allow for that.
     */
    public PurchaseResult(Builder builder) {
        this.result = new Result(builder.platform, builder.purchaseInfo, builder.statusCode, builder.params);
        this.callback = builder.callback;
    }

    public Result getResult() {
        return result;
    }

    /** Hands the code and params as they now stand to the game's callback. */
    void deliver() {
        if (callback != null) {
            callback.onResult(result.getStatusCode(), result.getParams());
        }
    }

    /**
     * Each setter returns the builder for chaining. There is no build method, so the builder
     * itself is passed to the PurchaseResult constructor.
     */
    public static class Builder {
        private String platform;
        private PurchaseInfo purchaseInfo;
        private int statusCode;
        private Map<String, String> params;
        private ResultCallback callback;

        public Builder setPlatform(String platform) {
            this.platform = platform;
            return this;
        }

        public Builder setPurchaseInfo(PurchaseInfo purchaseInfo) {
            this.purchaseInfo = purchaseInfo;
            return this;
        }

        public Builder setStatusCode(int statusCode) {
            this.statusCode = statusCode;
            return this;
        }

        public Builder setParams(Map<String, String> params) {
            this.params = params;
            return this;
        }

        public Builder setCallback(ResultCallback callback) {
            this.callback = callback;
            return this;
        }
    }

    public static class Result {
        private final String platform;
        private final PurchaseInfo purchaseInfo;
        private int statusCode;
        private Map<String, String> params;

        Result(String platform, PurchaseInfo purchaseInfo, int statusCode, Map<String, String> params) {
            this.platform = platform;
            this.purchaseInfo = purchaseInfo;
            this.statusCode = statusCode;
            this.params = params;
        }

        public String getPlatform() {
            return platform;
        }

        public PurchaseInfo getPurchaseInfo() {
            return purchaseInfo;
        }

        public int getStatusCode() {
            return statusCode;
        }

        public void setStatusCode(int statusCode) {
            this.statusCode = statusCode;
        }

        public Map<String, String> getParams() {
            return params;
        }

        public void setParams(Map<String, String> params) {
            this.params = params;
        }
    }
}
