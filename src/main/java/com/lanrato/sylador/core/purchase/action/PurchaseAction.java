package com.lanrato.sylador.core.purchase.action;

import android.content.Context;

import com.lanrato.sylador.common.log.LogHelper;
import com.lanrato.sylador.core.purchase.model.PurchaseResult;
import com.lanrato.sylador.core.purchase.pur.chain.ActionChain;

import java.util.Map;

/**
 * One step of a purchase flow (init, query, order, purchase, deliver, consume ...): started by the
 * action chain with the previous step's output, it runs and reports to the chain with finished,
 * keeping its result.
 */
public abstract class PurchaseAction<P, R extends PurchaseResult> {

    /** The chain a step reports to. */
    public interface Callback extends ActionState {
    }

    public final String actionName;
    private P params;
    private R purchaseResult;

    public PurchaseAction(String actionName) {
        this.actionName = actionName;
    }

    public abstract void run(ActionState chain, P params);

    @SuppressWarnings("unchecked")
    public void start(ActionChain chain, Object params) {
        this.params = (P) params;
        LogHelper.d(actionName, "start");
        run(chain, this.params);
    }

    /** The input the step was started with. */
    public P getParams() {
        return params;
    }

    public R getPurchaseResult() {
        return purchaseResult;
    }

    public void setPurchaseResult(R purchaseResult) {
        this.purchaseResult = purchaseResult;
    }

    /** A step the player's cancel may stop before it starts. */
    public boolean isCancelable() {
        return true;
    }

    /** The failure code of a step, by its name. */
    public static int getErrorCodeByStep(String step) {
        if (step == null) {
            return 10000;
        }
        switch (step) {
            case "InitAction":
            case "SubsInitAction":
                return 20000;
            case "QueryPurchasesAction":
                return 20009;
            case "QueryAction":
            case "SubsQueryAction":
                return 20010;
            case "GetOrderIdAction":
            case "GetOrderIdAsyncAction":
                return 20021;
            case "InAppPurchaseAction":
            case "SubsPurchaseAction":
                return 20030;
            case "ConsumeAction":
            case "ConsumeListAction":
                return 20040;
            case "DeliverAction":
            case "DeliverAsyncAction":
                return 20051;
            case "ResupplyAction":
                return 20060;
            default:
                return 10000;
        }
    }

    /** The step failed on the network or the server: reported as a failure (0). */
    protected void netErrorCallback(Context context, ActionChain chain, String actionName, int statusCode,
                                    String errorMsg, Map<String, Object> reservedField) {
        chain.finished(actionName, 0, statusCode, errorMsg, reservedField);
    }

    protected void exceptionCallback(Context context, ActionChain chain, String actionName, int statusCode, Exception e) {
        exceptionCallback(context, chain, actionName, statusCode, e, null);
    }

    protected void exceptionCallback(Context context, ActionChain chain, String actionName, int statusCode, Exception e,
                                     Map<String, Object> reservedField) {
        LogHelper.e(actionName, "exception", e);
        chain.finished(actionName, 0, statusCode, String.valueOf(e), reservedField);
    }
}
