/*
 * Consumes one purchase as part of a batch started by the manager's consumePurchases. run is
 * called either at once, when the service is already connected, or from the connection setup
 * callback. It sends the purchase token to consumeAsync, and ConsumeListListener carries the
 * shared batch state back to onConsumeBatchFinished.
 */
package sdk.purchase.google.play.billing.manager.v3;

import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.Purchase;
import com.lanrato.sylador.common.log.LogHelper;
import com.lanrato.sylador.core.purchase.result.PurchaseCallback;

import java.util.ArrayList;
import java.util.HashMap;

class ConsumeListTask extends GooglePlayBillingManager.BillingTask {

  final GooglePlayBillingManager manager;
  final Purchase purchase;
  final HashMap consumeFailMap;
  final ArrayList consumeSuccList;
  final HashMap resultMap;
  final boolean isLast;
  final PurchaseCallback callback;

  ConsumeListTask(GooglePlayBillingManager manager, String consumeTaskTag, Purchase purchase, HashMap consumeFailMap, ArrayList consumeSuccList, HashMap resultMap, boolean isLast, PurchaseCallback callback) {
    manager.super(consumeTaskTag);
    this.manager = manager;
    this.purchase = purchase;
    this.consumeFailMap = consumeFailMap;
    this.consumeSuccList = consumeSuccList;
    this.resultMap = resultMap;
    this.isLast = isLast;
    this.callback = callback;
  }

  @Override
  public void run() {
    // A missing client is reported through the manager's purchase listener with 10006, not through
    // this task's callback.
    if (manager.billingClient == null) {
      LogHelper.e("BillingManagerV3", "consumeAsync billingClient is null!");
      manager.purchaseListener.onFailure(10006, manager.getErrorMessage("r1_gp_consume_exception"));
      return;
    }

    final ConsumeParams.Builder consumParams = ConsumeParams.newBuilder()
      .setPurchaseToken(purchase.getPurchaseToken());
    // The task is passed twice, as the source of the batch state and as the task that a retry
    // reruns.
    manager.billingClient.consumeAsync(consumParams.build(), new ConsumeListListener(this, this));
  }
}
