/*
 * Wraps the Play Billing client behind callback-based calls for initializing, querying SKU details
 * and purchases, launching a purchase and consuming purchases. Each request stores the application
 * context, wraps its work in a tagged BillingTask and passes it to executeServiceRequest. That
 * method runs the task at once when the client is ready and connected; otherwise it builds the
 * client if needed and runs the task from the connection setup callback. Results come back to the
 * finish methods here, which share one retry policy keyed by task tag and response code before
 * answering the caller's PurchaseCallback. Launched purchases report separately into
 * onPurchasesUpdated, which checks the SKU and signature first.
 */
package sdk.purchase.google.play.billing.manager.v3;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Pair;
import android.util.SparseIntArray;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.lanrato.sylador.common.log.LogHelper;
import com.lanrato.sylador.common.utils.ResourceUtils;
import com.lanrato.sylador.common.utils.StringUtils;
import com.lanrato.sylador.core.purchase.result.PurchaseCallback;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The manager is also the client's purchases-updated listener, because every client built here
 * registers this instance. Outcomes of launched flows therefore come back into onPurchasesUpdated
 * rather than through the launch task.
 */
public class GooglePlayBillingManager implements PurchasesUpdatedListener {

  /**
   * 实现google billingClient.
   */
  BillingClient billingClient;

  /**
   * 日志TAG
   */
  private static final String TAG = "BillingManagerV3";

  /**
   * Tags name the kind of work for retry bookkeeping, so retries are counted per kind of task and
   * not per request. onPurchasesUpdated also compares the pending task's tag with the launch-flow
   * tag.
   */
  private static final String INIT_TASK_TAG = "INIT_TASK";
  private static final String SUBS_SUPPORT_TASK_TAG = "SUBS_SUPPORT_TAG";
  private static final String QUERY_PURCHASE_TASK_TAG = "QUERY_PURCHASE_TASK";
  private static final String QUERY_PRODUCT_TASK_TAG = "QUERY_PRODUCT_TASK";
  private static final String QUERY_PRODUCT_LIST_TASK_TAG = "QUERY_PRODUCTLIST_TAG";
  private static final String LAUNCH_FLOW_TASK_TAG = "LAUNCH_FLOW_TASK";
  private static final String CONSUME_TASK_TAG = "CONSUME_TASK";

  /**
   * The response code carried by INTERNAL_ERROR_RESULT, which queryInventory feeds to
   * onSkuDetailsFinished when the client is missing on the fallback path. isRetryableError accepts
   * it, and RETRY_LIMITS has no entry for it, so it gets the default limit of one retry.
   */
  private static final int INTERNAL_ERROR_CODE = -101;

  private static final BillingResult INTERNAL_ERROR_RESULT = BillingResult.newBuilder().setResponseCode(INTERNAL_ERROR_CODE)
    .setDebugMessage("An internal error occurred.").build();

  private static final BillingResult DISCONNECTED_RESULT = BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.SERVICE_DISCONNECTED)
    .setDebugMessage("Service connection is disconnected.").build();

  /**
   * The value initialize hands to onSuccess when the client is already set up.
   */
  private static final int SUCCESS_CODE = 1;
  /**
   * Maximum retries per tag and response code: two for a disconnected service and one for a
   * timeout. A code with no entry falls back to one in shouldRetry.
   */
  private static final SparseIntArray RETRY_LIMITS = new SparseIntArray();

  static {
    RETRY_LIMITS.put(BillingClient.BillingResponseCode.SERVICE_DISCONNECTED, 2);
    RETRY_LIMITS.put(BillingClient.BillingResponseCode.SERVICE_TIMEOUT, 1);
  }

  /**
   * 回调接口.
   */
  PurchaseCallback<Purchase> purchaseListener;
  /**
   * application的信息.
   */
  Context appContext;

  /**
   * When empty, verifyPurchaseSignature accepts every purchase without checking. initialize sets
   * the key and destroy resets it to empty.
   */
  private String publicKey = "";

  /**
   * The current connection listener. It is invalidated and replaced whenever a new connection
   * starts, so only the newest listener may run its task.
   */
  private BillingServiceConnection serviceConnection;

  /**
   * The SKU of the last launched flow. handlePurchase rejects any purchase whose SKU list does not
   * contain it.
   */
  private SkuDetails skuDetails;

  /**
   * 当前需要执行的任务.
   */
  private BillingTask pendingTask = null;

  /**
   * Retries made so far for each (tag, response code) pair. The counts are cleared only by
   * destroy, so the limit covers every task that shares a tag across the manager's lifetime, not
   * just one request.
   */
  private final Map<Pair<String, Integer>, Integer> retryCounts = new HashMap<>();

  public GooglePlayBillingManager() {
  }

  /**
   * Checks support for subscriptions.
   * 查询订阅的支持信息.
   */
  @Deprecated
  private boolean isSubscriptionsSupported() {
    // Builds the client lazily from appContext when needed, and returns false when there is no
    // context. It returns true only for an OK feature check; any other code is logged.
    boolean res = false;
    if (billingClient == null) {
      if (appContext == null) {
        return res;
      }
      billingClient = BillingClient.newBuilder(appContext)
        .enablePendingPurchases()
        .setListener(this)
        .build();
    }
    final BillingResult billingResult = billingClient
      .isFeatureSupported(BillingClient.FeatureType.SUBSCRIPTIONS);
    // 如果不支持订阅,报个LOG记录下
    if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
      LogHelper.w(TAG, "areSubscriptionsSupported() got an error response: "
        + billingResult.getResponseCode());
    }
    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
      res = true;
    }
    return res;
  }

  /**
   * 购买回调.
   * @param billingResult billingResult
   * @param purchases purchases
   */
  @Override
  public void onPurchasesUpdated(BillingResult billingResult, @Nullable List<Purchase> purchases) {
    LogHelper.d(TAG, "Purchase Updated. Response code: " +
        (billingResult == null ? "null" : billingResult.getResponseCode()));

    LogHelper.d(TAG, "Purchase Updated. Response msg: " +
        (billingResult == null ? "null" : billingResult.getDebugMessage()));

    LogHelper.d(TAG, "Purchase Updated. purchases list: " + StringUtils.toJsonString((Object) purchases));

    // With no purchase listener there is nobody to report to, so the update is dropped after
    // logging.
    if (purchaseListener == null) {
      return;
    }

    if (billingResult == null) {
      LogHelper.w(TAG, "Purchase Updated. billingResult is null!!!");
      purchaseListener.onFailure(10005, getErrorMessage("r1_gp_billing_exception"));
      return;
    }

    // Only a pending launch flow is retried here. A retryable code such as a disconnect relaunches
    // the flow through executeServiceRequest instead of reporting the failure.
    if (pendingTask != null && LAUNCH_FLOW_TASK_TAG.equals(pendingTask.getTag())) {

      if (retryTaskIfNeeded(pendingTask, billingResult)) {
        return;
      }
    }

    if (!isResultOk(billingResult)) {
      // Handle failure scenarios.
      String errorMsg = "";
      // When the debug message is empty, the text falls back to BillingError's message for the
      // code. Either way the result reads "[code]:text"; for example, code 6 with debug message
      // "x" gives "[6]:x".
      if (!StringUtils.isNotEmpty(billingResult.getDebugMessage())) {
        errorMsg = BillingError.messageForCode(billingResult.getResponseCode());
      } else {
        errorMsg = billingResult.getDebugMessage();
      }
      errorMsg = "[" + billingResult.getResponseCode() + "]:" + errorMsg;

      LogHelper.w(TAG, "Purchase Updated. billingResult is failed!!! msg=" + errorMsg);
      purchaseListener.onFailure(10005, errorMsg);
      return;
    }

    // An OK result with no purchases still counts as a failure. Otherwise each purchase is checked
    // and reported on its own, so the listener may be called once per purchase.
    if (purchases == null || purchases.size() == 0) {
      LogHelper.w(TAG, "Purchase Updated. billingResult is failed!!! purchases list is empty!!!");
      purchaseListener.onFailure(10005, getErrorMessage("r1_gp_billing_exception"));
    } else {
      for (Purchase purchase : purchases) {
        handlePurchase(purchase);
      }
    }
  }

  /**
   * The old connection is marked invalid before it is dropped, so a late setup callback from it
   * cannot run a stale task.
   */
  private void disconnectServiceConnection() {
    if (serviceConnection != null) {
      serviceConnection.invalidate();
      serviceConnection = null;
    }
  }

  /**
   * Connected means the current connection's last setup succeeded and no disconnect has been
   * reported since.
   */
  private boolean isServiceConnected() {
    return serviceConnection != null && serviceConnection.connected;
  }

  /**
   * 查询订阅contract执行接口,tag依然需要设置为订阅
   * @param context
   */
  public void querySubscriptionPurchases(final Context context, final PurchaseCallback<List<Purchase>> callback) {
    this.queryPurchases(context, BillingClient.SkuType.SUBS, callback);
  }

  /**
   * 查询订阅SkuDetails信息
   *
   * @param context
   * @param productIds
   * @param callback
   */
  public void querySubscriptionDetails(final Context context, final List<String> productIds, final PurchaseCallback<List<SkuDetails>> callback) {
    this.queryProductDetails(context, productIds, BillingClient.SkuType.SUBS, callback);
  }

  /**
   * 查询消耗性道具购买信息.
   *
   * @param context
   * @param callback
   */
  public void queryInAppPurchases(final Context context, final PurchaseCallback<List<Purchase>> callback) {
    this.queryPurchases(context, BillingClient.SkuType.INAPP, callback);
  }

  /**
   * 查询Purchase信息.
   *
   * @param context
   * @param skuType
   * @param callback
   */
  private void queryPurchases(final Context context, final String skuType,
                              final PurchaseCallback<List<Purchase>> callback) {
    LogHelper.i(TAG, context, skuType, callback);
    // A null context keeps the previously stored appContext. executeServiceRequest still receives
    // the null, though, so it cannot build a client from it.
    if (context != null) {
      appContext = context.getApplicationContext();
    }

    // Query purchase of skuType
    final BillingTask queryTask = new QueryPurchasesTask(this, QUERY_PURCHASE_TASK_TAG, callback, skuType);
    this.executeServiceRequest(context, queryTask);
  }

  /**
   * 初始化.
   *
   * @param context
   * @param publicKey
   * @param callback
   */
  public void initialize(Context context, String publicKey, final PurchaseCallback<Integer> callback) {
    // A ready, connected client makes initialize idempotent: the callback gets SUCCESS_CODE
    // without reconnecting.
    if (billingClient != null && isServiceConnected() && billingClient.isReady()) {
      LogHelper.d(TAG, "Already setup.");
      callback.onSuccess(SUCCESS_CODE);
      return;
    }
    LogHelper.d(TAG, "Creating Billing client.");

    if (context == null) {
      LogHelper.e(TAG, "init failed!!! context is null");
      callback.onFailure(10003, getErrorMessage(null));
      return;
    }
    // 初始化的时候,保存appContext
    appContext = context.getApplicationContext();
    this.publicKey = publicKey;

    // Every initialize that gets past the check above builds a new client, with pending purchases
    // enabled and this instance as listener.
    billingClient = BillingClient.newBuilder(appContext)
      .enablePendingPurchases()
      .setListener(this)
      .build();
    LogHelper.d(TAG, "Starting setup.");
    // InitConnectionTask answers the callback once setup finishes, using the setup result stored
    // in its params.
    startServiceConnection(new InitConnectionTask(this, INIT_TASK_TAG, callback));
  }

  /**
   * 查询商品信息
   *
   * @param context
   * @param productIds
   * @param itemType
   * @param callback
   */
  private void queryProductDetails(Context context, final List<String> productIds, final String itemType, final PurchaseCallback<List<SkuDetails>> callback) {
    LogHelper.i(TAG, context, productIds, itemType, callback);
    if (context != null) {
      appContext = context.getApplicationContext();
    }

    // This uses the non-fallback query path, so a missing client fails at once with 10004 and is
    // not retried.
    final BillingTask queryTask = new QueryInventoryTask(this, QUERY_PRODUCT_TASK_TAG, productIds, itemType, callback);
    this.executeServiceRequest(context, queryTask);
  }

  /**
   * 查询消耗性道具的商品信息
   *
   * @param productIds
   * @param callback
   */
  public void queryInAppDetails(Context context, final List<String> productIds, final PurchaseCallback<List<SkuDetails>> callback) {
    this.queryProductDetails(context, productIds, BillingClient.SkuType.INAPP, callback);
  }

  /**
   * 判断结果是否返回OK.
   *
   * @param billingResult billingResult
   * @return boolean
   */
  public boolean isResultOk(final BillingResult billingResult) {
    // A null result counts as failure; only the OK response code is success.
    if (billingResult == null) {
      return false;
    }

    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
      return true;
    }
    return false;
  }

  private void startServiceConnection(BillingTask onSetupFinished) {
    // The task is recorded as pending even when no connection can be made.
    pendingTask = onSetupFinished;

    // Without a client the task runs at once with no setup result in params. Each task checks for
    // the missing client and fails through its own path.
    if (billingClient == null) {
      LogHelper.d(TAG, "startServiceConnection failed because the billClient is null!!!. the next task is " + onSetupFinished.getTag());
      if (pendingTask != null) {
        pendingTask.run();
      }
    } else {
      // Invalidating first guarantees that only the new connection's setup callback runs a task.
      // The connection holds the task and runs it even when setup fails.
      disconnectServiceConnection();

      final BillingServiceConnection newServiceConnection = new BillingServiceConnection(onSetupFinished);
      serviceConnection = newServiceConnection;

      // 只加一个监听
      billingClient.startConnection(serviceConnection);
    }
  }

  /**
   * 结果处理.
   *
   * @param purchase purchase
   */
  private void handlePurchase(Purchase purchase) {
    // The purchase must contain the SKU stored by the last launch; a mismatch fails with the
    // general error.
    if (!purchase.getSkus().contains(skuDetails.getSku())) {
      LogHelper.w(TAG, "handlePurchase purchase reult purcaseSku not equals query sku!!!");
      purchaseListener.onFailure(10005, BillingErrors.GENERAL_ERROR.getMessage());
      return;
    }

    // Signature checking uses the public key given to initialize. An empty key accepts the
    // purchase.
    if (!verifyPurchaseSignature(purchase.getOriginalJson(), purchase.getSignature())) {
      String errMsg = "Got a purchase: " + purchase.toString() +
        "; but signature is bad" +
        "; please rechecked your RSA_KEY!!!";
      LogHelper.w(TAG, errMsg);
      purchaseListener.onFailure(10005, errMsg);
      return;
    }

    LogHelper.i(TAG, "Purchase Updated. onSuccess!!!");
    purchaseListener.onSuccess(purchase);
  }

  /**
   * 查询Purchase完成的回调.
   *
   * @param context
   * @param task
   * @param result
   * @param callback
   */
  void onQueryPurchasesFinished(final Context context, final BillingTask task, final Purchase.PurchasesResult result,
                                final PurchaseCallback<List<Purchase>> callback) {
    final BillingTask pendingTask = task;
    LogHelper.i(TAG, "onQueryPurchasesFinished result=" + StringUtils.toJsonString(result));
    // A missing result, or a result without a BillingResult, fails with 10004 before any retry is
    // considered.
    if (result == null || result.getBillingResult() == null) {
      LogHelper.e(TAG, "onQueryPurchasesFinished result is null!");
      callback.onFailure(10004, getErrorMessage("r1_gp_query_exception"));
      return;
    }

    LogHelper.d(TAG, "Query Purchases Finished Response code:" + result.getBillingResult().getResponseCode());
    LogHelper.d(TAG, "Query Purchases Finished Response msg:" + result.getBillingResult().getDebugMessage());
    LogHelper.d(TAG, "Query Purchases Finished purchases:" + StringUtils.toJsonString((Object) result.getPurchasesList()));

    // A retryable code reruns the same query task, and the rerun then answers the callback.
    if (retryTaskIfNeeded(pendingTask, result.getBillingResult())) {
      return;
    }

    if (!isResultOk(result.getBillingResult())) {
      String errorMsg = "";
      if (StringUtils.isNotEmpty(result.getBillingResult().getDebugMessage())) {
        errorMsg = result.getBillingResult().getDebugMessage();
      } else {
        errorMsg = BillingError.messageForCode(result.getBillingResult().getResponseCode());
      }
      errorMsg = "[" + result.getBillingResult().getResponseCode() + "]:" + errorMsg;
      LogHelper.w(TAG, "onQueryPurchasesFinished failed!!!msg=" + errorMsg);
      callback.onFailure(10004, errorMsg);
      return;
    } else { // 有数据返回，或者是空的
      LogHelper.d(TAG, "Query purchases was successful.");
      List<Purchase> purchaseDataList = result.getPurchasesList();

      LogHelper.d(TAG, "query purchases finished unConsume purchaseDataList:" + StringUtils.toJsonString((Object) purchaseDataList));
      // An OK result always yields a list, which is empty when the client returned null or no
      // purchases.
      if (purchaseDataList != null && purchaseDataList.size() > 0) {
        callback.onSuccess(purchaseDataList);
      } else {
        callback.onSuccess(new ArrayList<Purchase>());
      }
    }
  }

  /**
   * 查询商品详情
   *
   * @param pendingTask
   * @param isFallbackToReq
   * @param productIds
   * @param itemType
   * @param callback
   */
  void queryInventory(BillingTask pendingTask, final boolean isFallbackToReq, final List<String> productIds, String itemType, final PurchaseCallback<List<SkuDetails>> callback) {
    final BillingTask task = pendingTask;
    if (billingClient == null) {
      LogHelper.e(TAG, "queryInventory billingClient is null!");
      // On the fallback path the missing client becomes INTERNAL_ERROR_RESULT, so
      // onSkuDetailsFinished can retry once through executeServiceRequest, which may build a
      // client from appContext. Without fallback the callback fails at once.
      if (isFallbackToReq) {
        onSkuDetailsFinished(appContext, task, productIds, itemType, INTERNAL_ERROR_RESULT, null, callback);
      } else {
        callback.onFailure(10004, getErrorMessage("r1_gp_query_exception"));
      }
      return;
    }

    final SkuDetailsParams.Builder skuDetailsParamsBuilder = SkuDetailsParams.newBuilder();
    //noinspection ConstantConditions
    skuDetailsParamsBuilder.setSkusList(productIds).setType(itemType);
    // The response listener reads appContext when the response arrives, not when the query starts.
    billingClient.querySkuDetailsAsync(skuDetailsParamsBuilder.build(),
      new SkuDetailsResponseListener() {
        @Override
        public void onSkuDetailsResponse(final BillingResult billingResult,
                                         final List<SkuDetails> skuDetailsList) {
          // Process the result.
          onSkuDetailsFinished(appContext, task, productIds, itemType, billingResult, skuDetailsList, callback);
        }
      });

  }

  /**
   * 查询商品信息回调
   *
   * @param context
   * @param task
   * @param productIds
   * @param itemType
   * @param billingResult
   * @param skuDetailsList
   * @param callback
   */
  private void onSkuDetailsFinished(Context context, final BillingTask task, final List<String> productIds, final String itemType, final BillingResult billingResult, final List<SkuDetails> skuDetailsList, final PurchaseCallback<List<SkuDetails>> callback) {
    final BillingTask pendingTask = task;
    LogHelper.d(TAG, "Query SkuDetails finished. Response code: " + (billingResult == null ? "null" : billingResult.getResponseCode()));
    LogHelper.d(TAG, "Query SkuDetails finished. Response msg: " + (billingResult == null ? "null" : billingResult.getDebugMessage()));
    LogHelper.d(TAG, "Query SkuDetails finished. skuDetailsList: " + (skuDetailsList == null ? "null" : skuDetailsList.toString()));

    // With no callback the result is only logged. This check comes before the retry, so such a
    // task is never rerun.
    if (callback == null) {
      return;
    }
    // 检查是否billingResult
    if (billingResult == null) {
      LogHelper.e(TAG, "onSkuDetailsResponse result is null!");
      callback.onFailure(10004, getErrorMessage("r1_gp_query_exception"));
      return;
    }

    // 是否可以重试
    if (retryTaskIfNeeded(task, billingResult)) {
      return;
    }

    // Reaching this point means no retry was made, because the code is not retryable or its limit
    // for this tag is used up. For a disconnect the first two failures rerun the task and the
    // third reports "[code]:message" with 10004.
    if (!isResultOk(billingResult)) {
      // Handle failure scenarios.
      String errorMsg = "";
      if (StringUtils.isNotEmpty(billingResult.getDebugMessage())) {
        errorMsg = billingResult.getDebugMessage();
      } else {
        errorMsg = BillingError.messageForCode(billingResult.getResponseCode());
      }
      errorMsg = "[" + billingResult.getResponseCode() + "]:" + errorMsg;
      LogHelper.e(TAG, "querySkuDetails failed!!!msg=" + errorMsg);
      callback.onFailure(10004, errorMsg);
      return;
    }

    // An OK response with no details means none of the requested ids matched for that item type.
    // It is reported as a failure with 10004.
    if (skuDetailsList == null || skuDetailsList.size() == 0) {
      String errorMsg = getErrorMessage("r1_gp_product_id_not_exists");
      LogHelper.e(TAG, "querySkuDetails success!! but not found the productIds！！！");
      LogHelper.e(TAG, "querySkuDetails itemType=" + itemType);
      LogHelper.e(TAG, "querySkuDetails skuList=" + StringUtils.toJsonString((Object) productIds));
      callback.onFailure(10004, errorMsg);
    } else {
      callback.onSuccess(skuDetailsList);
    }
  }

  public void launchPurchaseFlow(final Activity activity,
                                 final SkuDetails skuDetails,
                                 final String orderId,
                                 final String accountId,
                                 final PurchaseCallback<Purchase> listener) {
    // This is the old-SKU variant with no old purchase token.
    launchPurchaseFlowWithOldSku(activity, skuDetails, null, orderId, accountId, listener);

  }

  public void launchPurchaseFlowWithOldSku(final Activity activity,
                                           final SkuDetails skuDetails,
                                           @Nullable
                                             String oldSkuPurchaseToken,
                                           final String orderId,
                                           final String accountId,
                                           final PurchaseCallback<Purchase> listener) {
    LogHelper.d(TAG, "Start launching in-app purchase flow.............");
    LogHelper.d(TAG, "Launching in-app purchase flow. activity:" + activity);
    LogHelper.d(TAG, "Launching in-app purchase flow. SkuDetails:" + StringUtils.toJsonString(skuDetails));
    LogHelper.d(TAG, "Launching in-app purchase flow. oldSku:" + StringUtils.toJsonString((Object) oldSkuPurchaseToken));
    LogHelper.d(TAG, "Launching in-app purchase flow. orderId:" + StringUtils.toJsonString((Object) orderId));
    LogHelper.d(TAG, "Launching in-app purchase flow. accountId:" + StringUtils.toJsonString((Object) accountId));
    LogHelper.d(TAG, "Launching in-app purchase flow. listener:" + listener);

    // activity must not be null. The listener and SKU are stored on the manager because the
    // outcome arrives later in onPurchasesUpdated, not through the task; a later launch replaces
    // both.
    appContext = activity.getApplicationContext();
    purchaseListener = listener;
    this.skuDetails = skuDetails;

    BillingTask billingTask = new LaunchPurchaseFlowTask(this, LAUNCH_FLOW_TASK_TAG, oldSkuPurchaseToken, skuDetails, accountId, orderId, activity);

    executeServiceRequest(appContext, billingTask);
  }

  /**
   * 批量消耗道具.
   * @param purchases
   * @param listener
   */
  public void consumePurchases(Context context, final List<Purchase> purchases,
                               final PurchaseCallback<Map<String, Object>> listener) {
    LogHelper.i(TAG, context, purchases, listener);
    if (context != null) {
      appContext = context.getApplicationContext();
    }
    // The three collections are shared by every task in the batch. When the task flagged last
    // completes, it puts both collections into resultMap and hands resultMap to the listener.
    final HashMap<Purchase, BillingError> consumeFailMap = new HashMap<>();
    final ArrayList<Purchase> consumeSuccList = new ArrayList<>();
    final HashMap<String, Object> resultMap = new HashMap<>();
    // purchases must not be null. An empty list starts no task, so the listener is never called.
    for (int i = 0; i < purchases.size(); i++) {
      Purchase purchase = purchases.get(i);
      consumePurchaseForBatch(context, purchase, consumeFailMap, consumeSuccList, resultMap, i == purchases.size() - 1, listener);
    }
  }

  private void consumePurchaseForBatch(Context context, Purchase purchase, final HashMap<Purchase, BillingError> consumeFailMap, final ArrayList<Purchase> consumeSuccList, final HashMap<String, Object> resultMap, boolean isLastElem,
                                       final PurchaseCallback<Map<String, Object>> listener) {

    LogHelper.d(TAG, "Start consume purchase flow.............");
    LogHelper.d(TAG, "Consume purchase flow. purchase:" + StringUtils.toJsonString(purchase));
    // A null entry goes straight to onConsumeBatchFinished with null values. That method fails
    // through the purchase listener, not through this batch's listener.
    if (purchase == null) {
      LogHelper.d(TAG, "Consume purchase flow. purchase is null!!!!");
      onConsumeBatchFinished(null, null, null, consumeFailMap, consumeSuccList, resultMap, isLastElem, listener);
      return;
    }
    BillingTask billingTask = new ConsumeListTask(this, CONSUME_TASK_TAG, purchase, consumeFailMap, consumeSuccList, resultMap, isLastElem, listener);

    executeServiceRequest(context, billingTask);
  }

  /**
   * 批量发送道具的回调
   * @param billingResult
   * @param task
   * @param purchase
   * @param consumeFailMap
   * @param consumeSuccList
   * @param resultMap
   * @param isLastElem
   * @param listener
   */
  final void onConsumeBatchFinished(BillingResult billingResult, BillingTask task, Purchase purchase, final HashMap<Purchase, BillingError> consumeFailMap, final ArrayList<Purchase> consumeSuccList, final HashMap<String, Object> resultMap, boolean isLastElem,
                                    final PurchaseCallback<Map<String, Object>> listener) {
    BillingTask pendingTask = task;
    Purchase purchaseItem = purchase;

    LogHelper.i(TAG, billingResult, purchase, consumeFailMap, consumeSuccList, resultMap, isLastElem, listener);
    // A null purchase or result is reported with 10006 through the purchase listener, and this
    // entry is not added to either collection.
    if (purchaseItem == null || billingResult == null) {
      LogHelper.e(TAG, "Consume purchase failed!!!! the BillingResult or Purchase is null!!!");
      purchaseListener.onFailure(10006, getErrorMessage("r1_gp_consume_exception"));
      return;
    }

    // 是否需要重试
    if (retryTaskIfNeeded(pendingTask, billingResult)) {
      // A retryable code reruns the consume before the purchase is counted. The purchase is
      // recorded only by the invocation that makes no retry.
      return;
    }

    if (isResultOk(billingResult)) {
      consumeSuccList.add(purchaseItem);
    } else {
      // A failed purchase is stored with the BillingError derived from its response code, so the
      // caller can see why each one failed.
      consumeFailMap.put(purchaseItem, BillingError.fromCode(billingResult.getResponseCode()));
    }
    // Only the entry flagged last delivers the result. The map holds "consume_fail_map" with each
    // failed purchase's error and "consume_succ_list" with the successful purchases.
    if (isLastElem) {
      resultMap.put("consume_fail_map", consumeFailMap);
      resultMap.put("consume_succ_list", consumeSuccList);
      listener.onSuccess(resultMap);
    }
  }

  /**
   * 发货,消耗品道具
   *
   * @param context
   * @param purchase
   * @param listener
   */
  public void consumePurchase(Context context, final Purchase purchase,
                              final PurchaseCallback<Purchase> listener) {
    LogHelper.d(TAG, "Start consume purchase flow.............");
    LogHelper.d(TAG, "Consume purchase flow. purchase:" + StringUtils.toJsonString(purchase));
    // A null purchase is answered at once through onConsumeFinished, which reports the general
    // error to this listener.
    if (purchase == null) {
      LogHelper.d(TAG, "Consume purchase flow. purchase is null!!!!");
      onConsumeFinished(null, null, purchase, listener);
      return;
    }

    if (context != null) {
      appContext = context.getApplicationContext();
    }
    BillingTask task = new ConsumeSinglePurchaseTask(this, CONSUME_TASK_TAG, purchase, listener);

    executeServiceRequest(context, task);
  }

  void onConsumeFinished(BillingResult billingResult, BillingTask task, Purchase purchase, final PurchaseCallback<Purchase> callback) {
    BillingTask pendingTask = task;
    Purchase purchaseItem = purchase;

    LogHelper.i(TAG, billingResult, purchase, callback);
    if (purchaseItem == null || billingResult == null) {
      LogHelper.e(TAG, "Consume purchase failed!!!! the BillingResult or Purchase is null!!!");
      callback.onFailure(BillingErrors.GENERAL_ERROR.getCode(), BillingErrors.GENERAL_ERROR.getMessage());
      return;
    }

    // Retryable codes rerun the same consume task. Other failures map the code through
    // BillingError.fromCode to get the callback's code and message.
    if (retryTaskIfNeeded(pendingTask, billingResult)) {
      return;
    }

    if (isResultOk(billingResult)) {
      callback.onSuccess(purchaseItem);
    } else {
      BillingError err = BillingError.fromCode(billingResult.getResponseCode());
      callback.onFailure(err.getCode(), err.getMessage());
    }
  }

  /**
   * 查询订阅支持状态
   *
   * @param context
   * @param callback
   */
  public void checkSubscriptionSupport(Context context, final PurchaseCallback<Integer> callback) {
    if (context != null) {
      appContext = context.getApplicationContext();
    }
    BillingTask task = new SubscriptionSupportTask(this, SUBS_SUPPORT_TASK_TAG, callback);
    executeServiceRequest(context, task);
  }

  /**
   * 查询商品列表
   *
   * @param itemType 商品的类型
   */
  public void queryProductList(Context context, String itemType, List<String> productIdList, PurchaseCallback<List<SkuDetails>> querySkuListener) {
    if (context != null) {
      appContext = context.getApplicationContext();
    }
    // ProductListRequest
    BillingTask task = new QueryProductListTask(this, QUERY_PRODUCT_LIST_TASK_TAG, productIdList, itemType, querySkuListener);
    // This uses the fallback query path, so a missing client gets one internal-error retry before
    // the callback fails.
    executeServiceRequest(context, task);
  }

  private void executeServiceRequest(Context context, BillingTask runnable) {

    LogHelper.i(TAG, "executeServiceRequest context = " + context + " isServiceConnected = " + this.isServiceConnected() + " billingClient.isReady = " + (billingClient == null ? "false" : billingClient.isReady()));
    LogHelper.i(TAG, "executeServiceRequest runnable = " + (runnable == null ? "NULL" : runnable.getTag()));

    // pendingTask is set before either branch, so onPurchasesUpdated can tell which task is
    // current.
    pendingTask = runnable;
    // The task runs at once only when all three conditions hold. Otherwise it waits for a fresh
    // connection's setup callback, which runs it even if setup fails, with the setup result in
    // params.
    if (billingClient == null || !billingClient.isReady() || !isServiceConnected()) {
      // A client is built here only when none exists. An existing client that is not ready is
      // reconnected, not replaced.
      if (billingClient == null && context != null) {
        billingClient = BillingClient.newBuilder(context)
          .enablePendingPurchases()
          .setListener(this)
          .build();
      }
      startServiceConnection(runnable);
    } else {
      runnable.run();
    }
  }

  /**
   * 校验购买签名
   */
  private boolean verifyPurchaseSignature(String signedData, String signature) {
    if (StringUtils.isEmpty(publicKey)) {
      return true;
    }
    boolean res = true;
    try {
      // The verifier's result is used as is, and an IOException rejects the purchase.
      res = SignatureVerifier.verify(publicKey, signedData, signature);
    } catch (IOException e) {
      e.printStackTrace();
      res = false;
      LogHelper.e(TAG, "Got an exception trying to validate a purchase: " + e);
    }
    return res;
  }

  public void destroy() {
    LogHelper.d(TAG, "Destroying the manager.");
    // Clears the retry counts and all stored state, and invalidates the connection before ending
    // the client, so a late setup callback runs nothing. A later request with a context builds a
    // new client.
    retryCounts.clear();
    pendingTask = null;
    disconnectServiceConnection();
    publicKey = "";
    skuDetails = null;
    purchaseListener = null;
    if (billingClient != null) {
      billingClient.endConnection();
    }
    billingClient = null;
    appContext = null;
  }

  String getErrorMessage(String keyString) {
    // A null or empty key, or no stored context, gives the fixed fallback text; a failing resource
    // lookup gives the same text.
    if (TextUtils.isEmpty(keyString) || appContext == null) {
      return "Error during purchase";
    }

    try {
      return ResourceUtils.getString(appContext, keyString);
    } catch (Exception e) {
      LogHelper.exception(TAG, e);
      e.printStackTrace();
    }
    return "Error during purchase";
  }

  /**
   * A connection listener bound to one task. The task runs at most once, on the first setup
   * result, unless the connection was invalidated before that.
   */
  private class BillingServiceConnection implements BillingClientStateListener {
    private static final String LOG_TAG = "BillingServiceConn";

    /**
     * These flags are volatile, so a change made in a client callback is seen by readers on other
     * threads.
     */
    private volatile boolean connected;

    private volatile boolean valid = true;

    private BillingTask task;

    public BillingServiceConnection(BillingTask onSetupFinished) {
      this.task = onSetupFinished;
    }

    @Override
    public void onBillingServiceDisconnected() {
      LogHelper.w(LOG_TAG, this + " onBillingServiceDisconnected");
      connected = false;
    }

    @Override
    public void onBillingSetupFinished(BillingResult result) {
      LogHelper.d(LOG_TAG, this + " Setup finished. Response code: " + (result == null ? "null" : result.getResponseCode()));
      LogHelper.d(LOG_TAG, this + " Setup finished. Response debugMsg: " + (result == null ? "null" : result.getDebugMessage()));

      // An invalidated connection drops its task, so a replaced connection never runs work that
      // the newer connection also holds.
      if (!valid) {
        task = null;
        LogHelper.w(LOG_TAG, this + " curr connection is invalid!!!");
        return;
      }

      if (isResultOk(result)) {
        LogHelper.d(LOG_TAG, this + " Setup successful. Continue the next step.");
        connected = true;
      } else {
        LogHelper.d(LOG_TAG, this + " Setup Failed.");
        connected = false;
      }

      // The task is cleared before it runs, so a repeated setup callback cannot run it a second
      // time.
      if (valid && task != null) {
        LogHelper.d(LOG_TAG, this + " notifySetupResult. the next task is " + task.getTag());
        BillingTask runnable = task;
        task = null;
        // The setup result reaches the task through params. InitConnectionTask reads it; the other
        // tasks shown do not.
        runnable.setParams(result);
        runnable.run();
      }
    }

    void invalidate() {
      LogHelper.w(LOG_TAG, this + " markInvalid");
      valid = false;
    }
  }

  // -----------------------------------------------------------------------
  //                            base task
  // -----------------------------------------------------------------------
  abstract class BillingTask {
    private String tag;
    /**
     * params holds the connection setup result when BillingServiceConnection runs the task. A task
     * that runs directly keeps its earlier value, which is null for a new task.
     */
    public Object params;

    public BillingTask(String tag) {
      this.tag = tag;
    }

    public abstract void run();

    public String getTag() {
      return tag;
    }

    public void setParams(Object params) {
      this.params = params;
    }
  }

  boolean retryTaskIfNeeded(BillingTask pendingTask, BillingResult result) {
    // The count is raised before rerunning, so the rerun's own failure is checked against the new
    // count. A true return means the caller must report nothing, because the rerun will.
    if (pendingTask != null && shouldRetry(result, pendingTask.getTag())) {
      incrementRetryCount(pendingTask.getTag(), result.getResponseCode());
      LogHelper.w(TAG, "[" + pendingTask.getTag() + "] meet " + result.getDebugMessage() + " error! , retry 1 time.");
      executeServiceRequest(appContext, pendingTask);
      return true;
    }

    return false;
  }

  private boolean isRetryableError(BillingResult billingResult) {
    if (billingResult == null) {
      return false;
    }

    // Only disconnect, timeout and the internal code qualify; every other failure goes straight to
    // the caller.
    switch (billingResult.getResponseCode()) {
      case BillingClient.BillingResponseCode.SERVICE_DISCONNECTED:
      case BillingClient.BillingResponseCode.SERVICE_TIMEOUT:
      case INTERNAL_ERROR_CODE:
      return true;
      default:
    }
    return false;
  }

  private void incrementRetryCount(String tag, int responseCode) {
    // android.util.Pair compares both members, so counts for the same tag with different codes
    // stay separate.
    Pair<String, Integer> key = new Pair<>(tag, responseCode);
    if (!retryCounts.containsKey(key)) {
      retryCounts.put(key, 1);
    } else {
      int currentCount = retryCounts.get(key);
      retryCounts.put(key, currentCount + 1);
    }
  }

  private boolean shouldRetry(BillingResult billingResult, String tag) {
    if (billingResult == null) {
      return false;
    }

    Pair<String, Integer> key = new Pair<>(tag, billingResult.getResponseCode());
    // For a timeout the limit is one: the first timeout finds no key and retries, which sets the
    // count to 1, and the second finds 1 < 1 false and gives up. For a disconnect the third
    // failure gives up.
    return isRetryableError(billingResult) && (!retryCounts.containsKey(key) || retryCounts.get(key) < RETRY_LIMITS.get(billingResult.getResponseCode(), 1));
  }
}
