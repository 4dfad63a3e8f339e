/*
 * Queries SKU details the same way, but through queryInventory's fallback path.
 */
package sdk.purchase.google.play.billing.manager.v3;

import java.util.List;

import com.lanrato.sylador.core.purchase.result.PurchaseCallback;

class QueryProductListTask extends GooglePlayBillingManager.BillingTask {

  final GooglePlayBillingManager manager;
  final List<String> skus;
  final String itemType;
  final PurchaseCallback callback;

  QueryProductListTask(GooglePlayBillingManager manager, String queryProductListTag, List<String> productIds, String itemType, PurchaseCallback callback) {
    manager.super(queryProductListTag);
    this.manager = manager;
    this.skus = productIds;
    this.itemType = itemType;
    this.callback = callback;
  }

  @Override
  public void run() {
    // With true, a missing client becomes a retryable internal error, so the task reruns once
    // before the callback sees a failure.
    manager.queryInventory(this, true, skus, itemType, callback);
  }
}
