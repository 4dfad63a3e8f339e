/*
 * Receives the Play Billing consume response for one purchase of a batch, logs the purchase JSON
 * with the result code and debug message, and passes everything to the manager's batch handler.
 * The purchase, the shared success and failure collections, the last-element flag and the callback
 * all come from the task this listener was built with, so the listener keeps no state of its own.
 */
package sdk.purchase.google.play.billing.manager.v3;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeResponseListener;
import com.lanrato.sylador.common.log.LogHelper;

class ConsumeListListener implements ConsumeResponseListener {

  /**
   * the ConsumeListTask param of current listener
   */
  final ConsumeListTask task;
  /**
   * the BillingTask param of current listener
   */
  private final GooglePlayBillingManager.BillingTask billingTask;

  ConsumeListListener(ConsumeListTask task, GooglePlayBillingManager.BillingTask billingTask) {
    this.task = task;
    this.billingTask = billingTask;
  }

  @Override
  public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
    LogHelper.d("BillingManagerV3", "Consume Purchase：" + task.purchase.getOriginalJson());
    LogHelper.d("BillingManagerV3",
      "Consume Purchase finished. Response code: " + (billingResult == null ? "null" : billingResult.getResponseCode()));
    LogHelper.d("BillingManagerV3",
      "Consume Purchase finished. Response msg: " + (billingResult == null ? "null" : billingResult.getDebugMessage()));
    // The task is also passed as the billing task, so a retryable result reruns this same consume
    // request.
    this.task.manager.onConsumeBatchFinished(billingResult, this.billingTask, task.purchase, task.consumeFailMap, task.consumeSuccList, task.resultMap, task.isLast, task.callback);
  }
}
