/*
 * Runs the resupply step for one StorePurchaseData. With resupply enabled it shows the
 * ResupplyManager dialog and maps the dialog callbacks to a stored PurchaseResult. Otherwise it
 * queues the purchase as a ResupplyManager task and reports an error at once. Every error path
 * goes through handleResupplyError, including a null purchase and an exception thrown while
 * starting. A dialog response that arrives passes the purchase on with actionChain.proceed,
 * whether its result code marks success or not.
 */
package com.lanrato.sylador.core.purchase.action;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.lanrato.sylador.common.utils.ResourceUtils;
import com.lanrato.sylador.core.resupply.callback.ContactServiceCallback;
import com.lanrato.sylador.core.purchase.model.PurchaseResult;
import com.lanrato.sylador.core.purchase.model.StorePurchaseData;
import com.lanrato.sylador.core.purchase.pur.chain.ActionChain;
import com.lanrato.sylador.core.resupply.ResupplyManager;

import java.util.Map;

import org.json.JSONObject;

public class ResupplyAction extends PurchaseAction<StorePurchaseData, PurchaseResult<StorePurchaseData>> {
    public static final String ACTION_NAME = "ResupplyAction";

    /**
     * Defaults to true, so the two-argument constructor keeps the dialog flow; only the
     * three-argument constructor can turn it off.
     */
    private boolean resupplyEnabled = true;
    /**
     * May be null; onContactService then skips it and still ends the step as a failure.
     */
    private ContactCSCallback contactCallback;

    public interface ContactCSCallback {

        void contactCS(Activity activity);
    }

    public ResupplyAction(String actionName, ContactCSCallback callback) {
        super(actionName);
        this.contactCallback = callback;
    }

    public ResupplyAction(String actionName, ContactCSCallback callback, boolean resupplyEnabled) {
        super(actionName);
        this.contactCallback = callback;
        this.resupplyEnabled = resupplyEnabled;
    }

    @Override
    public void run(final ActionState chain, final StorePurchaseData data) {
        final ActionChain actionChain = (ActionChain) chain;
        // A null purchase is reported with an empty message, which handleResupplyError replaces
        // with the "r1_network_error" resource text; the stored result then holds null data.
        if (data == null) {
            handleResupplyError(actionChain.getContext(), actionChain, data, ACTION_NAME, 20060, "", null);
        } else {
            try {
                if (resupplyEnabled) {
                    startResupply(actionChain, data);
                } else {
                    // With the dialog disabled, the purchase is queued for later handling, but
                    // this chain still ends through the error path with 20060.
                    ResupplyManager.getInstance().addTask(data);
                    handleResupplyError(actionChain.getContext(), actionChain, data, ACTION_NAME, 20060, "", null);
                }
            } catch (Exception e) {
                e.printStackTrace();
                handleResupplyError(actionChain.getContext(), actionChain, data, ACTION_NAME, 20060, "", null);
            }
        }
    }

    private void startResupply(final ActionChain actionChain, final StorePurchaseData data) {
        if (actionChain.config != null) {
            actionChain.config.resupplyStart(data);
        }
        // The chain's context must be an Activity; otherwise this cast throws, and run's catch
        // reports it as a 20060 error.
        final Activity activity = (Activity) actionChain.getContext();

        ResupplyManager.getInstance().showResupplyDialog(activity, data, new ContactServiceCallback<JSONObject>() {
            @Override
            public void onContactService() {
                if (contactCallback != null) {
                    contactCallback.contactCS(activity);
                }
                // After handing the Activity to the contact callback, this step ends as a failure
                // with the default message.
                onResupplyFailure(null);
            }
            @Override
            public void onResupplyCancel() {
                onResupplyFailure(null);
            }

            @Override
            public void onResupplyFailure(String msg) {
                // Null or empty messages fall back to the "r1_network_error" resource text before
                // they reach the config listener.
                if (TextUtils.isEmpty(msg)) {
                    msg = ResourceUtils.getString(actionChain.getContext(), "r1_network_error");
                }
                if (actionChain.config != null) {
                    actionChain.config.resupplyEnd(20060, msg, data);
                }
                String errorMsg;
                int code = 20060;
                errorMsg = msg;
                handleResupplyError(actionChain.getContext(), actionChain, data, ACTION_NAME, code, errorMsg, null);
            }

            @Override
            public void onResupplySuccess(JSONObject response) {
                if (actionChain.config != null) {
                    actionChain.config.resupplyEnd(1, "SUCCESS", data);
                }
                // A null response is turned into a failure with the default message.
                if (response == null) {
                    onResupplyFailure(null);
                } else {
                    // optInt yields 0 when "result" is missing, so such a response takes the
                    // failure branch. Only 1 counts as success: {"result":1,"msg":"ok"} stores
                    // PurchaseResult(1, 1, "ok", true, data), and any other value stores (0,
                    // 20060, msg, false).
                    int resultCode = response.optInt("result");
                    String msg = response.optString("msg");

                    if (resultCode == 1) {
                        postPurchaseResult(data, true, 1, 1, msg);
                    } else {
                        postPurchaseResult(data, false, 0, 20060, msg);
                    }

                    // Both branches continue the chain with the same purchase; only the stored
                    // PurchaseResult tells success from failure.
                    actionChain.proceed(data);
                }
            }
        });
    }

    private void handleResupplyError(Context context, ActionChain chain,
                                     StorePurchaseData data, String actionName,
                                     int statusCode, String errorMsg,
                                     Map<String, Object> reservedField) {
        if (TextUtils.isEmpty(errorMsg)) {
            errorMsg = ResourceUtils.getString(context, "r1_network_error");
        }
        // The stored result always uses resultCode 2 and subcode 20060, with the message prefixed
        // by "[10001]". netErrorCallback gets the caller's statusCode and the unprefixed message.
        postPurchaseResult(data, false, 2, 20060, "[10001]" + errorMsg);
        super.netErrorCallback(context, chain, actionName, statusCode, errorMsg, reservedField);
    }

    private void postPurchaseResult(StorePurchaseData data, boolean isSuccess, int resultCode, int subCode, String msg) {
        setPurchaseResult(new PurchaseResult<StorePurchaseData>(resultCode,
                subCode, msg, isSuccess, data));
    }
}
