/*
 * Reports the outcome of connecting the billing client during initialize. The manager passes this
 * task to startServiceConnection, and the connection's setup callback stores the setup
 * BillingResult in params before calling run, so run only interprets that stored result.
 */
package sdk.purchase.google.play.billing.manager.v3;

import com.android.billingclient.api.BillingResult;
import com.lanrato.sylador.common.log.LogHelper;
import com.lanrato.sylador.core.purchase.result.PurchaseCallback;

class InitConnectionTask extends GooglePlayBillingManager.BillingTask {

    final GooglePlayBillingManager manager;
    final PurchaseCallback callback;

    /**
     * @param manager     the billing manager running this task
     * @param initTaskTag tag for serviceConnection task
     * @param listener    the PurchaseCallback listener for the initialization result
     */
    InitConnectionTask(GooglePlayBillingManager manager, String initTaskTag, PurchaseCallback listener) {
        manager.super(initTaskTag);
        this.manager = manager;
        this.callback = listener;
    }

    @Override
    public void run() {
        // params stays null when run is called without a setup result, for example when
        // startServiceConnection finds no client and runs the task directly.
        if (this.params == null) {
            LogHelper.e("BillingManagerV3", "startServiceConnection billingResult is null!!!");
            callback.onFailure(10003, manager.getErrorMessage("r1_gp_init_exception"));
        } else {
            BillingResult billingResult = (BillingResult) this.params;
            if (manager.isResultOk(billingResult)) {
                LogHelper.e("BillingManagerV3", "startServiceConnection success!!!");
                callback.onSuccess(1);
            } else {
                String errorMsg = BillingError.messageForCode(billingResult.getResponseCode());
                errorMsg = "[" + billingResult.getResponseCode() + "]:" + errorMsg;
                LogHelper.e("BillingManagerV3", "startServiceConnection failed!!! msg=" + errorMsg);
                // A retryable code such as a disconnect reruns the connection with this task and
                // suppresses the failure callback. The callback then fires from the retried run.
                if(!manager.retryTaskIfNeeded(this, billingResult) ) {
                    callback.onFailure(10003, errorMsg);
                }
            }
        }
    }
}
