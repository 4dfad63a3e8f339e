/*
 * Opens the Play purchase screen for one SKU on the given activity once the billing connection is
 * ready. The outcome does not come back through this task: the client delivers it to the manager's
 * onPurchasesUpdated, which retries this task by its tag on retryable codes and otherwise checks
 * and reports the purchase to the manager's purchase listener.
 */
package sdk.purchase.google.play.billing.manager.v3;

import android.app.Activity;

import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.SkuDetails;
import com.lanrato.sylador.common.log.LogHelper;

class LaunchPurchaseFlowTask extends GooglePlayBillingManager.BillingTask {

  final GooglePlayBillingManager manager;
  private final String oldSku;
  private final SkuDetails skuDetails;
  private final String accountId;
  private final String orderId;
  private final Activity activity;


  LaunchPurchaseFlowTask(GooglePlayBillingManager manager, String launchFlowTaskTag, String oldSku, SkuDetails skuDetails, String accountId, String orderId, Activity activity) {
    manager.super(launchFlowTaskTag);
    this.manager = manager;
    this.oldSku = oldSku;
    this.skuDetails = skuDetails;
    this.accountId = accountId;
    this.orderId = orderId;
    this.activity = activity;

  }

  @Override
  public void run() {
    if (manager.billingClient == null) {
      LogHelper.e("BillingManagerV3", "launchPurchaseFlow billingClient is null!");
      manager.purchaseListener.onFailure(10005, manager.getErrorMessage("r1_gp_billing_exception"));
      return;
    }

    LogHelper.d("BillingManagerV3",
      "Launching in-app purchase flow. Replace old SKU? " + (oldSku != null));
    final BillingFlowParams purchaseParams =
      BillingFlowParams.newBuilder()
        .setSkuDetails(skuDetails)
        .setObfuscatedAccountId(accountId) // 可选
        .setObfuscatedProfileId(orderId) // 可选
        .build();

    manager.billingClient.launchBillingFlow(activity, purchaseParams);
  }
}
