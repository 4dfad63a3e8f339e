/*
 * An abstract step that hands one store purchase to the chain's detailsFactory for delivery and
 * turns each of the four callback outcomes into a PurchaseResult plus a finished report.
 * Subclasses supply only the name and the extra Bundle. run casts its ActionState to ActionChain,
 * so it must be started by one. end stores the result before calling finished, so the result is
 * already in place when the chain hears of the end.
 */
package com.lanrato.sylador.core.purchase.action;

import android.app.Activity;
import android.os.Bundle;

import com.lanrato.sylador.core.purchase.model.PurchaseQueryResult;
import com.lanrato.sylador.core.purchase.model.PurchaseResult;
import com.lanrato.sylador.core.purchase.model.StorePurchaseData;
import com.lanrato.sylador.core.purchase.pur.chain.ActionChain;
import com.lanrato.sylador.core.purchase.result.PurchaseCallback;

import java.util.Map;

/**
 * Delivers the store's purchase to the publisher's server, with the extra parameters of
 * buildBundle. The purchase is the step's result: delivered (1), refused by the server (0), or not
 * reached (2, a network error, which leaves it to the resupply).
 */
public abstract class BaseAction extends PurchaseAction<StorePurchaseData, PurchaseResult<StorePurchaseData>> {

    public BaseAction(String actionName) {
        super(actionName);
    }

    /** The delivery's extra parameters. */
    protected abstract Bundle buildBundle();

    @Override
    public void run(ActionState chain, final StorePurchaseData purchase) {
        final ActionChain actionChain = (ActionChain) chain;
        // A context that is not an Activity is passed to deliver as null.
        Activity activity = actionChain.getContext() instanceof Activity ? (Activity) actionChain.getContext() : null;
        // buildBundle is called afresh on each run.
        actionChain.detailsFactory.deliver(activity, actionChain.purchaseInfo, purchase, buildBundle(),
                new PurchaseCallback<PurchaseQueryResult>() {
                    @Override
                    public void onSuccess(PurchaseQueryResult result) {
                        end(actionChain, purchase, 1, 1, "SUCCESS", null);
                    }

                    @Override
                    public void onFailure(int statusCode, String errorMsg) {
                        // Status 0 with the server's own statusCode.
                        end(actionChain, purchase, 0, statusCode, errorMsg, null);
                    }

                    @Override
                    public void onError(int statusCode, String errorMsg, Map<String, Object> ext) {
                        // Status 2 keeps ext, which finished passes on to the chain.
                        end(actionChain, purchase, 2, statusCode, errorMsg, ext);
                    }

                    @Override
                    public void onCancel() {
                        end(actionChain, purchase, -1, -1, "CANCEL", null);
                    }
                });
    }

    private void end(ActionChain chain, StorePurchaseData purchase, int status, int code, String msg, Map<String, Object> ext) {
        // The success flag is true only for status 1. For example, onFailure(403, msg) stores
        // PurchaseResult(0, 403, msg, false, purchase).
        setPurchaseResult(new PurchaseResult<>(status, code, msg, status == 1, purchase));
        chain.finished(actionName, status, code, msg, ext);
    }
}
