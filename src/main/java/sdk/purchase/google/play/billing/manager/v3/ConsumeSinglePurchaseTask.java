/*
 * Consumes a single purchase by its token through consumeAsync. The manager's consumePurchase
 * creates the task and runs it through executeServiceRequest, so run happens either at once or
 * after connection setup finishes. The result arrives in ConsumeSinglePurchaseListener, which
 * forwards it to onConsumeFinished.
 */
package sdk.purchase.google.play.billing.manager.v3;

import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.Purchase;
import com.lanrato.sylador.common.log.LogHelper;
import com.lanrato.sylador.core.purchase.result.PurchaseCallback;

class ConsumeSinglePurchaseTask extends GooglePlayBillingManager.BillingTask {

  final GooglePlayBillingManager manager;
  final Purchase purchase;
  final PurchaseCallback callback;

  ConsumeSinglePurchaseTask(GooglePlayBillingManager manager, String consumeTaskTag, Purchase purchase, PurchaseCallback callback) {
    manager.super(consumeTaskTag);
    this.manager = manager;
    this.purchase = purchase;
    this.callback = callback;
  }

  @Override
  public void run() {
    // A missing client fails through the manager's purchase listener with 10006, not through this
    // task's callback.
    if(manager.billingClient == null) {
      LogHelper.e("BillingManagerV3", "consumeAsync billingClient is null!");
      manager.purchaseListener.onFailure(10006, manager.getErrorMessage("r1_gp_consume_exception"));
      return;
    }

    final ConsumeParams.Builder consumParams = ConsumeParams.newBuilder()
      .setPurchaseToken(purchase.getPurchaseToken());
    manager.billingClient.consumeAsync(consumParams.build(), new ConsumeSinglePurchaseListener(this, this));
  }
}
