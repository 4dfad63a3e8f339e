/*
 * Hands the whole list to handler.consumePurchases in one call and maps the outcome onto the
 * chain. On success, every input purchase gets its own result in consumeMap, while the step's own
 * result carries only the list the store reports as consumed. Failure, cancel and error report
 * 20040 to consumeEnd with no lists. The config hook is optional here: a null config just skips
 * it, and the step still reports through finished.
 */
package com.lanrato.sylador.core.purchase.action;

import com.lanrato.sylador.core.purchase.model.PurchaseResult;
import com.lanrato.sylador.core.purchase.model.StorePurchaseData;
import com.lanrato.sylador.core.purchase.pur.chain.ActionChain;
import com.lanrato.sylador.core.purchase.result.PurchaseCallback;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Consumes the store purchases it is handed (the unconsumed ones a query found), so that they can be
 * bought again; the consumed ones are reported to the flow's consumeEnd hook.
 */
public class ConsumeListAction extends PurchaseAction<List<StorePurchaseData>, PurchaseResult<List<StorePurchaseData>>> {

    public ConsumeListAction(String actionName) {
        super(actionName);
    }

    @Override
    public void run(ActionState chain, final List<StorePurchaseData> purchases) {
        final ActionChain actionChain = (ActionChain) chain;
        try {
            actionChain.handler.consumePurchases(actionChain.getContext(), purchases, new PurchaseCallback<List<StorePurchaseData>>() {
                @Override
                public void onSuccess(List<StorePurchaseData> consumed) {
                    // contains uses equals, so an input purchase counts as consumed when the
                    // returned list holds an equal object.
                    Map<StorePurchaseData, PurchaseResult> consumeMap = new HashMap<>();
                    for (StorePurchaseData data : purchases) {
                        boolean ok = consumed.contains(data);
                        // For example, with purchases [A, B] and consumed [A], A maps to (1, 1,
                        // SUCCESS, true) and B maps to (0, 20040, FAILED, false).
                        consumeMap.put(data, new PurchaseResult<>(ok ? 1 : 0, ok ? 1 : 20040, ok ? "SUCCESS" : "FAILED", ok, data));
                    }
                    if (actionChain.config != null) {
                        actionChain.config.consumeEnd(1, "SUCCESS", consumed, consumeMap);
                    }
                    // The step reports success (1) even when some purchases were not consumed; a
                    // partial failure shows only in consumeMap and in the shorter list.
                    setPurchaseResult(new PurchaseResult<>(1, 1, "SUCCESS", true, consumed));
                    actionChain.finished(actionName, 1, 1, "SUCCESS", null);
                }

                @Override
                public void onFailure(int errorCode, String errorMsg) {
                    if (actionChain.config != null) {
                        actionChain.config.consumeEnd(20040, errorMsg, null, null);
                    }
                    actionChain.finished(actionName, 0, errorCode, errorMsg, null);
                }

                @Override
                public void onCancel() {
                    // A cancel ends the step as a failure: status 0 with code -1, not status -1.
                    onFailure(-1, "CANCEL");
                }

                @Override
                public void onError(int errorCode, String errorMsg, Map<String, Object> extras) {
                    if (actionChain.config != null) {
                        actionChain.config.consumeEnd(20040, errorMsg, null, null);
                    }
                    actionChain.finished(actionName, 2, errorCode, errorMsg, extras);
                }
            });
        } catch (Exception e) {
            // Only a throw from consumePurchases itself lands here. It ends the step with status 0
            // and code 20040, and consumeEnd is not called on this path.
            exceptionCallback(actionChain.getContext(), actionChain, actionName, 20040, e);
        }
    }
}
