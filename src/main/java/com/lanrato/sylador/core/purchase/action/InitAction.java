package com.lanrato.sylador.core.purchase.action;

import com.lanrato.sylador.common.log.LogHelper;
import com.lanrato.sylador.core.purchase.model.PurchaseResult;
import com.lanrato.sylador.core.purchase.pur.chain.ActionChain;
import com.lanrato.sylador.core.purchase.result.PurchaseCallback;

import java.util.Map;

/**
 * Sets up the store's billing for the flow. Once it is set up the chain goes on with the params it
 * was given; a store that can't be set up (no billing on the device) ends the flow.
 */
public class InitAction extends PurchaseAction<Object, PurchaseResult<Integer>> {

    public InitAction(String actionName) {
        super(actionName);
    }

    @Override
    public void run(ActionState chain, final Object params) {
        final ActionChain actionChain = (ActionChain) chain;
        actionChain.handler.init(actionChain.getContext(), new PurchaseCallback<Integer>() {
            @Override
            public void onSuccess(Integer code) {
                actionChain.proceed(params);
            }

            @Override
            public void onFailure(int statusCode, String errorMsg) {
                LogHelper.w(actionName, "init failed statusCode=" + statusCode + " errorMsg=" + errorMsg);
                actionChain.finished(actionName, 0, statusCode, errorMsg, null);
            }

            @Override
            public void onError(int statusCode, String errorMsg, Map<String, Object> ext) {
                actionChain.finished(actionName, 2, statusCode, errorMsg, ext);
            }

            @Override
            public void onCancel() {
                actionChain.finished(actionName, -1, -1, "CANCEL", null);
            }
        });
    }
}
