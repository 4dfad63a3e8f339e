/*
 * Runs a list of purchase actions one after another, with each ActionChain object standing for one
 * position in a list that all chains of a run share. proceed starts the action at that position
 * and hands it a new chain for the next position, built by createNext, as its callback. When the
 * action reports back through finished, the receiving chain finds the action that just ran at
 * index - 1. finished routes by result code to success, error, cancel or failure handling, and a
 * success moves on until the index passes the end, where the last action's result becomes the
 * outcome. Every outcome is forwarded through a PurchaseErrorHandler wrapping the flow's result
 * callback.
 */
package com.lanrato.sylador.core.purchase.pur.chain;

import android.content.Context;

import com.lanrato.sylador.common.log.LogHelper;
import com.lanrato.sylador.common.utils.StringUtils;
import com.lanrato.sylador.core.purchase.PurchaseFlow;
import com.lanrato.sylador.core.purchase.PurchaseHandler;
import com.lanrato.sylador.core.purchase.PurchaseParams;
import com.lanrato.sylador.core.purchase.action.PurchaseAction;
import com.lanrato.sylador.core.purchase.model.PurchaseInfo;
import com.lanrato.sylador.core.purchase.model.PurchaseResult;
import com.lanrato.sylador.core.purchase.result.PurchaseCallback;
import com.lanrato.sylador.core.purchase.result.PurchaseErrorHandler;
import com.lanrato.sylador.core.purchase.support.PurchaseListener;
import com.lanrato.sylador.core.purchase.support.PurchaseResultChecker;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import android.support.annotation.Keep;

public class ActionChain implements PurchaseAction.Callback {
    public static final String ERROR_DURING_PURCHASE = "Error during purchase.";
    public static final String TAG = "ActionChain";
    /**
     * Position this chain starts on proceed(); when the chain serves as the callback of a running
     * action, that action sits at index - 1.
     */
    public final int index;
    /**
     * Shared list: createNext passes this same reference on, so insertions and additions made
     * through any chain are seen by every chain of the run.
     */
    public List<PurchaseAction> actions;
    public PurchaseListener config;
    /**
     * Decimal digits of each index started so far, in order; for example "01" after actions 0 and
     * 1 were started.
     */
    public String indexFlow;
    public PurchaseHandler handler;
    /**
     * These two hold only the batch from the latest prependActions or appendActions call, since
     * each call replaces the list.
     */
    public List<PurchaseAction> prependedActions = new ArrayList<>();
    public List<PurchaseAction> appendedActions = new ArrayList<>();
    public PurchaseInfo purchaseInfo;
    public PurchaseParams detailsFactory;
    public PurchaseResultChecker helper;
    public PurchaseFlow builder;
    private SoftReference<Context> contextRef;
    private PurchaseCallback callback;

    /**
     * Starting chain with an empty indexFlow; builder must be non-null because its purchase info,
     * params, listener and result checker are read here.
     */
    public ActionChain(Context context, List<PurchaseAction> actions, int index,
                       PurchaseHandler handler, PurchaseFlow builder) {
        // Held softly, so getContext() can return null once the system clears the referent under
        // memory pressure.
        this.contextRef = new SoftReference<>(context);
        this.actions = actions;
        this.index = index;
        this.handler = handler;
        this.builder = builder;
        this.purchaseInfo = builder.getPurchaseInfo();
        this.detailsFactory = builder.getPurchaseParams();
        // Each chain gets its own PurchaseErrorHandler wrapping the same result callback from the
        // builder.
        this.callback = createCallback(builder);
        this.config = builder.getPurchaseListener();
        this.helper = builder.getResultChecker();
        this.indexFlow = "";
    }

    private PurchaseCallback createCallback(PurchaseFlow builder) {
        return new PurchaseErrorHandler(this, builder.getResultCallback());
    }

    @Keep
    protected void handleCallbackFailed(String step, int statusCode, String errorMsg,
                                        Map<String, Object> ext) {
        LogHelper.d(TAG, "handleCallbackFailed step=" + step + " errorCode=" + statusCode
                + " errorMsg=" + errorMsg + " ext=" + ext);
        // With extra data the failure is reported as an error carrying ext; without it, as a plain
        // failure.
        if (ext != null) {
            onError(statusCode, errorMsg, ext);
        } else {
            onFailure(statusCode, errorMsg);
        }
    }

    @Keep
    protected void handleCallbackSuccess(String step, int statusCode, String errorMsg,
                                         Map<String, Object> ext) {
        LogHelper.d(TAG, "handleCallbackSuccess step=" + step + " errorCode=" + statusCode
                + " errorMsg=" + errorMsg + " ext=" + ext);
        // Guards a missing list or an index beyond its end and reports the generic code 10000.
        if (actions == null || index < 0 || index > actions.size()) {
            onFailure(10000, ERROR_DURING_PURCHASE);
            return;
        }
        // The action that just finished, since this chain was created for the position after it.
        PurchaseAction currentAction = actions.get(index - 1);

        // Step-specific code used when the action has no result or a cast fails.
        int errorCode = PurchaseAction.getErrorCodeByStep(step);
        PurchaseResult purchaseResult = currentAction.getPurchaseResult();
        LogHelper.d(TAG, "curr purchaseResult=" + StringUtils.toJsonString(purchaseResult));
        if (purchaseResult == null) {
            onFailure(errorCode, ERROR_DURING_PURCHASE);
            return;
        }
        try {
            // On success the next move is left to onStepResult, which subclasses override; on
            // failure the action's own code and message are reported.
            if (purchaseResult.isSuccess()) {
                onStepResult(step, purchaseResult, currentAction.getParams());
            } else {
                onFailure(purchaseResult.getErrorCode(), purchaseResult.getErrorMsg());
            }
        } catch (ClassCastException e) {
            // Raised by subclass casts of result data or params and turned into a failure under
            // the step's code.
            e.printStackTrace();
            onFailure(errorCode, ERROR_DURING_PURCHASE);

        }
    }

    @Override
    @Keep
    public void finished(String step, int resultCode, int statusCode, String errorMsg, Map<String, Object> ext) {
        LogHelper.d(TAG, "finished step=" + step + " statusCode=" + resultCode + " errorCode=" + statusCode
                + " errorMsg=" + errorMsg + " ext=" + ext);
        // 1 is success, 2 error, -1 cancel; any other code counts as a failure.
        switch (resultCode) {
            case 1:
                handleCallbackSuccess(step, statusCode, errorMsg, ext);
                break;
            case 2:
                handleCallbackError(step, statusCode, errorMsg, ext);
                break;
            case -1:
                handleCallbackCancel(step, statusCode, errorMsg, ext);
                break;
            default:
                handleCallbackFailed(step, statusCode, errorMsg, ext);
                break;

        }
    }

    /**
     * Continues at this chain's own index, the position after the finished action, through the
     * overridable two-argument proceed.
     */
    @Override
    public void proceed(Object params) {
        proceed(params, index);
    }

    /**
     * Subclasses override this so the same chain type handles every step; the context argument is
     * ignored in favour of this chain's own soft-held context.
     */
    protected ActionChain createNext(Context context, List<PurchaseAction> actions, int index,
                                     PurchaseHandler handler, PurchaseFlow builder, String indexFlow) {
        return new ActionChain(getContext(), actions, index, handler, builder, indexFlow);
    }

    @Keep
    protected void handleCallbackError(String step, int statusCode, String errorMsg,
                                       Map<String, Object> ext) {
        LogHelper.d(TAG, "handleCallbackError step=" + step + " errorCode=" + statusCode
                + " errorMsg=" + errorMsg + " ext=" + ext);
        // Errors always pass ext on to the callback, even when it is null.
        onError(statusCode, errorMsg, ext);
    }

    /**
     * Default: hand the finished action's params straight to the next action.
     */
    protected void onStepResult(String step, PurchaseResult currResult, Object nextParams) {
        proceed(nextParams);
    }

    @Override
    public void proceed(Object params, int callIndex) {
        LogHelper.d(TAG, "proceed index = " + callIndex + " params=" + StringUtils.toJsonString(params));
        // A negative index throws instead of being reported through the callback.
        if (callIndex < 0) {
            throw new RuntimeException("proceed error index = " + callIndex);
        }
        // Past the end, the run is over and the last action's result decides the outcome; with 3
        // actions, proceed(p, 3) reads actions.get(2).
        if (callIndex >= actions.size()) {
            LogHelper.w(TAG, callIndex + " out of bounds!!");
            int preIndex = callIndex - 1;
            PurchaseResult preResult = actions.get(preIndex).getPurchaseResult();
            LogHelper.d(TAG, "pre index=" + preIndex + " purchaseResult=" + StringUtils.toJsonString(preResult));
            if (preResult == null) {
                LogHelper.w(TAG, "pre purchaseResult is null!!callback failed!!");
                onFailure(10000, ERROR_DURING_PURCHASE);
            } else if (!preResult.isSuccess()) {
                LogHelper.w(TAG, "pre purchaseResult is failed!!code=" + preResult.getErrorCode()
                        + " msg:" + preResult.getErrorMsg());
                onFailure(preResult.getErrorCode(), preResult.getErrorMsg());
            } else {
                try {
                    onSuccess(preResult.getData());
                } catch (ClassCastException e) {
                    e.printStackTrace();
                    onFailure(10000, ERROR_DURING_PURCHASE);
                }
            }
            return;
        }
        PurchaseAction action = actions.get(callIndex);
        LogHelper.d(TAG, "proceed index = " + callIndex + " currentAction is " + action.actionName);
        // A user cancel stops the run only at actions that report themselves cancelable; other
        // actions still start.
        if (isUserCancel() && action.isCancelable()) {
            LogHelper.d(TAG, "user cancel! currentAction is " + action.actionName);
            onCancel();
            return;
        }
        // Recorded before starting so the next chain inherits it; "0" plus index 1 gives "01".
        // This chain's own copy changes too.
        indexFlow = indexFlow + callIndex;
        // The action receives a new chain for callIndex + 1 as its callback, so its finished()
        // call lands there.
        action.start(createNext(getContext(), actions, callIndex + 1, handler, builder, indexFlow), params);

    }

    @Keep
    protected void handleCallbackCancel(String step, int statusCode, String errorMsg,
                                        Map<String, Object> ext) {
        LogHelper.d(TAG, "handleCallbackCancel step=" + step + " errorCode=" + statusCode
                + " errorMsg=" + errorMsg + " ext=" + ext);
        // A cancel that carries extra data is reported as an error so ext reaches the callback.
        if (ext != null) {
            onError(statusCode, errorMsg, ext);
        } else {
            onCancel();
        }
    }

    // indexFlow holds the digits of the indices started so far; returns the one recorded
    // just before currentIndex, or the last one when currentIndex is not in the flow.
    protected int indexFromFlow(int currentIndex) {
        // Example: indexFlow "0134" and currentIndex 3 give indexOf 2 and the digit before it, 1;
        // currentIndex 5 is absent, giving the last digit 4; currentIndex 0 found at position 0,
        // or an empty flow, leaves -1.
        int index = -1;
        if (!StringUtils.isEmpty(indexFlow)) {
            String flowStr = indexFlow;
            int cur = flowStr.indexOf(String.valueOf(currentIndex));
            if (cur == -1) {
                index = Integer.parseInt(flowStr.substring(flowStr.length() - 1));
            } else if (cur > 0) {
                index = Integer.parseInt(flowStr.substring(cur - 1, cur));
            }
        }
        return index;
    }

    public boolean insertAction(int location, PurchaseAction action) {
        // location may equal size() to append at the end; a null action or an out-of-range
        // location leaves the list unchanged and returns false.
        if (action == null || location < 0 || location > actions.size()) {
            return false;
        }
        // Changes the shared list, so the inserted action runs when any chain reaches that
        // position.
        actions.add(location, action);
        return true;
    }

    public int indexOfAction(String actionName) {
        if (StringUtils.isEmpty(actionName)) {
            return -1;
        }
        int index = -1;
        // First match wins; -1 when the name is empty or absent.
        for (int i = 0; i < actions.size(); i++) {
            if (actionName.equals(actions.get(i).actionName)) {
                index = i;
                break;
            }
        }
        return index;
    }

    public void appendActions(PurchaseAction... actions) {
        if (actions != null && actions.length > 0) {
            // this.actions must be a resizable list, or addAll throws
            // UnsupportedOperationException.
            this.appendedActions = Arrays.asList(actions);
            this.actions.addAll(appendedActions);
        }
    }

    public void prependActions(PurchaseAction... actions) {
        if (actions != null && actions.length > 0) {
            this.prependedActions = Arrays.asList(actions);
            // Shifts every existing action by the batch size; index values already held by created
            // chains are not adjusted.
            this.actions.addAll(0, prependedActions);
        }
    }

    public boolean isUserCancel() {
        // False when no builder is set.
        return builder != null && builder.isUserCanceled();
    }

    public Context getContext() {
        return contextRef == null ? null : contextRef.get();
    }

    public void setConfig(PurchaseListener config) {
        this.config = config;
    }

    /**
     * The four outcome methods forward to the wrapped callback; subclasses override them to add
     * bookkeeping first.
     */
    public void onSuccess(Object purchaseResult) {
        if (this.callback != null) {
            this.callback.onSuccess(purchaseResult);
        }
    }

    public void onError(int statusCode, String errorMsg, Map<String, Object> ext) {
        if (this.callback != null) {
            this.callback.onError(statusCode, errorMsg, ext);
        }
    }

    public void onFailure(int errorCode, String errorMsg) {
        if (this.callback != null) {
            this.callback.onFailure(errorCode, errorMsg);
        }
    }

    public void onCancel() {
        if (this.callback != null) {
            this.callback.onCancel();
        }
    }

    /**
     * Used by createNext to carry the parent's indexFlow into the next link; otherwise the same as
     * the first constructor.
     */
    public ActionChain(Context context, List<PurchaseAction> actions, int index,
                       PurchaseHandler handler, PurchaseFlow builder, String indexFlow) {
        this.contextRef = new SoftReference<>(context);
        this.actions = actions;
        this.index = index;
        this.handler = handler;
        this.builder = builder;
        this.purchaseInfo = builder.getPurchaseInfo();
        this.detailsFactory = builder.getPurchaseParams();
        this.callback = createCallback(builder);
        this.config = builder.getPurchaseListener();
        this.helper = builder.getResultChecker();
        this.indexFlow = indexFlow;
    }
}
