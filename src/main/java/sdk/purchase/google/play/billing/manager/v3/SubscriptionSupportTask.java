/*
 * Checks whether the connected billing client supports subscriptions and reports 1 on success. The
 * manager's checkSubscriptionSupport runs this task through executeServiceRequest, so the check
 * happens after any needed connection setup. Every failure path uses 10003.
 */
package sdk.purchase.google.play.billing.manager.v3;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.lanrato.sylador.common.log.LogHelper;
import com.lanrato.sylador.core.purchase.result.PurchaseCallback;

class SubscriptionSupportTask extends GooglePlayBillingManager.BillingTask {

  final GooglePlayBillingManager manager;
  final PurchaseCallback callback;

  SubscriptionSupportTask(GooglePlayBillingManager manager, String subSupportTaskTag, PurchaseCallback callback) {
    manager.super(subSupportTaskTag);
    this.manager = manager;
    this.callback = callback;
  }

  @Override
  public void run() {
    if(manager.billingClient == null) {
      LogHelper.e("BillingManagerV3", "isSubscriptionsSupported billingClient is null!");
      callback.onFailure(10003, manager.getErrorMessage("r1_gp_init_exception"));
      return;
    }
    // Check the status of subscriptions support.
    final BillingResult billingResult =
      manager.billingClient.isFeatureSupported(BillingClient.FeatureType.SUBSCRIPTIONS);
    if (billingResult == null) {
      LogHelper.e("BillingManagerV3", "isSubscriptionsSupported return billingResult is null!!!");
      callback.onFailure(10003, manager.getErrorMessage("r1_gp_init_exception"));
      return;
    }

    LogHelper.w("BillingManagerV3", "isSubscriptionsSupported response: " + billingResult.getResponseCode() + " msg:" + billingResult.getDebugMessage());

    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
      callback.onSuccess(1);
    } else {
      // The debug message is not used here: the text always comes from BillingError for the code,
      // formatted as "[code]:message".
      String errorMsg = "";
      errorMsg = BillingError.messageForCode(billingResult.getResponseCode());
      errorMsg = "[" + billingResult.getResponseCode() + "]:" + errorMsg;
      LogHelper.e("BillingManagerV3", "isSubscriptionsSupported failed!!! msg=" + errorMsg);

      // A disconnect, timeout or internal error reruns the check through executeServiceRequest
      // within the retry limits. The callback hears about the failure only when no retry is made.
      if (!manager.retryTaskIfNeeded(this, billingResult)) {
        callback.onFailure(10003, errorMsg);
      }
    }
  }
}
