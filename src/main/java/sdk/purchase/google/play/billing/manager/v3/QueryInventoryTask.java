/*
 * Queries SKU details for a list of product ids of one item type by handing itself to the
 * manager's queryInventory, which answers the callback.
 */
package sdk.purchase.google.play.billing.manager.v3;

import java.util.List;

import com.lanrato.sylador.core.purchase.result.PurchaseCallback;

class QueryInventoryTask extends GooglePlayBillingManager.BillingTask {

  final GooglePlayBillingManager manager;
  final List<String> skus;
  final String itemType;
  final PurchaseCallback callback;

  QueryInventoryTask(GooglePlayBillingManager manager, String queryProductTaskTag, List<String> skus, String itemType, PurchaseCallback callback) {
    manager.super(queryProductTaskTag);
    this.manager = manager;
    this.skus = skus;
    this.itemType = itemType;
    this.callback = callback;
  }

  @Override
  public void run() {
    // With false, a missing client fails at once with 10004.
    manager.queryInventory(this, false, skus, itemType, callback);
  }
}
