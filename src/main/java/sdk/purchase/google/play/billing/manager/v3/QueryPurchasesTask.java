/*
 * Fetches the purchases of one item type from the billing client synchronously and logs how long
 * the call took. It then hands the result to the manager's onQueryPurchasesFinished, which
 * retries, fails or delivers the purchase list.
 */
package sdk.purchase.google.play.billing.manager.v3;

import com.android.billingclient.api.Purchase;
import com.lanrato.sylador.common.log.LogHelper;
import com.lanrato.sylador.core.purchase.result.PurchaseCallback;

class QueryPurchasesTask extends GooglePlayBillingManager.BillingTask {

  final GooglePlayBillingManager manager;
  final PurchaseCallback callback;
  final String itemType;

  QueryPurchasesTask(GooglePlayBillingManager manager, String queryPurchaseTaskTag, PurchaseCallback callback, String itemType) {
    manager.super(queryPurchaseTaskTag);
    this.manager = manager;
    this.callback = callback;
    this.itemType = itemType;
  }

  @Override
  public void run() {
    if (manager.billingClient == null) {
      LogHelper.e("BillingManagerV3", "queryPurchases billingClient is null!");
      callback.onFailure(10004, manager.getErrorMessage("r1_gp_query_exception"));
      return;
    }
    long startTime = System.currentTimeMillis();
    Purchase.PurchasesResult result = manager.billingClient.queryPurchases(itemType);
    LogHelper.i("BillingManagerV3", "Querying purchases elapsed time: " + (System.currentTimeMillis() - startTime)
      + "ms");
    // Passing this task lets onQueryPurchasesFinished rerun the query when the result code is
    // retryable.
    manager.onQueryPurchasesFinished(manager.appContext, this, result, callback);
  }
}
