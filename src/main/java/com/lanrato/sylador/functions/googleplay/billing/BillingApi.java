/*
 * Wraps an IabHelper-based Google Play in-app billing flow behind a lazily created singleton,
 * turning each asynchronous helper result into a FunctionCallback success or a failure with a
 * numeric code: 10003 for setup, 10004 for query, 10005 for purchase, 10006 for consume and 10000
 * for the two purchase responses treated as user cancellation. init must be called first. The
 * usual order is queryInventory to find unconsumed purchases, consumeAsync on those, then
 * launchPurchaseFlow, with the host Activity forwarding onActivityResult so the purchase can
 * finish. requestGoogleSkuDetail chains init with a multi-SKU detail query returned as JSON.
 */
package com.lanrato.sylador.functions.googleplay.billing;

import android.app.Activity;
import android.content.Intent;

import com.lanrato.sylador.common.log.LogHelper;
import com.lanrato.sylador.common.utils.ResourceUtils;
import com.lanrato.sylador.common.utils.StringVerifyUtil;
import com.lanrato.sylador.functions.callback.FunctionCallback;
import com.lanrato.sylador.functions.googleplay.billing.lib.IabHelper;
import com.lanrato.sylador.functions.googleplay.billing.lib.IabResult;
import com.lanrato.sylador.functions.googleplay.billing.lib.Inventory;
import com.lanrato.sylador.functions.googleplay.billing.lib.Purchase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

/**
 * Google Play 计费接口
 * <p>
 */
public class BillingApi {

    public final static String TAG = "BillingApi";

    //GP支付请求码(唯一)
    public final static int PURCHASE_REQUEST_CODE = 1888;

    /**
     * volatile makes the double-checked locking in getInstance publish a fully constructed object
     * to other threads.
     */
    private volatile static BillingApi instance = null;

    /**
     * Null until init runs; set to true only after a successful setup, and read and cleared by dispose.
     */
    private AtomicBoolean iabSetupStatus = null;

    //GpHelp类
    private IabHelper mIabHelper = null;


    private BillingApi() {

    }

    /**
     * The first null check skips locking once the instance exists; the second one, inside the
     * lock, stops two racing threads from both constructing it.
     */
    public static BillingApi getInstance() {
        if (instance == null) {
            synchronized (BillingApi.class) {
                if (instance == null) {
                    instance = new BillingApi();
                }
            }
        }
        return instance;
    }

    /**
     * 初始化Google Play SDK组件服务
     *
     * @param activity   Activity对象
     * @param google_api_key 当前游戏的GooglePlay Key
     * @param callback   初始化结果回调
     */
    public void init(final Activity activity, String google_api_key, final FunctionCallback<Integer> callback) {
        LogHelper.d(TAG, "init google_api_key = " + google_api_key);
        // Unlike the other entry points, which only log and return on bad arguments, init throws
        // here.
        if (StringVerifyUtil.isEmpty(google_api_key) || callback == null) {
            throw new IllegalArgumentException("google api key or callback is null!");
        }

        // A repeated init disposes the previous helper first; dispose only acts if that earlier
        // setup had succeeded.
        if (iabSetupStatus != null) {
            dispose();
        }
        // A fresh flag starts false and flips to true only in the success branch below, so dispose
        // skips helpers whose setup failed or is still running.
        iabSetupStatus = new AtomicBoolean(false);

        // The helper is stored before setup completes, so the other methods can reach it even
        // while setup is pending or after it has failed.
        mIabHelper = new IabHelper(activity, google_api_key);

        mIabHelper.enableDebugLogging(true);

        // Setup completes asynchronously, and the callback receives exactly one of
        // onFailure(10003, ...) or onSuccess(1).
        mIabHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            public void onIabSetupFinished(IabResult result) {
                if (result == null) {//为null的话，SDK使用有问题了，参数传递异常
                    callback.onFailure(10003,
                            activity.getString(ResourceUtils.getStringId(activity, "r1_gp_init_exception")));
                    return;
                }

                if (result.isFailure()) {//非0的话，说明初始化失败
                    LogHelper.d(TAG, "onIabSetupFinished code = " + result.getResponse() + " msg = " + result.getMessage());
                    // The failure message has the form "[response]:message"; for example, response
                    // 3 with message x gives "[3]:x".
                    String msg = "[" + result.getResponse() + "]:" + result.getMessage();
                    callback.onFailure(10003, msg);
                    return;
                }

                //初始化成功了
                iabSetupStatus.compareAndSet(false, true);

                //通知
                callback.onSuccess(1);
            }
        });
    }

    /**
     * 查询此消耗型商品是否可以消耗；主要查询出历史还未消耗的商品，然后对其进行消耗补给
     *
     * @param activity     Activity对象
     * @param product_id   商品ID（Sku）
     * @param callback 查询结果回调
     */
    public void queryInventory(final Activity activity, final String product_id, final FunctionCallback<Map<String, Object>> callback) {
        // Returns without calling back when init has never been called.
        if (mIabHelper == null) {
            return;
        }

        LogHelper.d(TAG, "queryInventory product_id = " + product_id);
        if (StringVerifyUtil.isEmpty(product_id) || callback == null) {
            throw new IllegalArgumentException("product id or callback is null!");
        }

        //查询库存产品
        final ArrayList<String> skuList = new ArrayList<String>();
        // Only the single requested SKU is queried; the true flag asks for SKU details, which
        // handleQueryResult checks before anything else.
        skuList.add(product_id);
        try {
            mIabHelper.queryInventoryAsync(true, skuList, null, new IabHelper.QueryInventoryFinishedListener() {
                public void onQueryInventoryFinished(IabResult result, Inventory inv) {
                    handleQueryResult(activity, product_id, result, inv, callback);
                }
            });
        } catch (IabHelper.IabAsyncInProgressException e) {
            // The helper runs one asynchronous operation at a time, so a busy helper reports 10004
            // at once instead of queuing the query.
            LogHelper.e(TAG, "queryInventory IabAsyncInProgressException e:" + e.getMessage());

            callback.onFailure(10004, e.getMessage());
        }
    }

    /**
     * 处理库存查询的结果
     *
     * @param activity 当前Activity
     * @param product_id 商品ID
     * @param result   查询结果对象
     * @param inv      库存对象
     * @param callback 回调
     */
    private void handleQueryResult(Activity activity, String product_id, IabResult result, Inventory inv, FunctionCallback<Map<String, Object>> callback) {
        // The checks run in order (null result, failed result or missing inventory, missing
        // details for product_id), and each one fails with 10004 and stops.
        if (result == null) {//为null的话，SDK使用有问题了，参数传递异常
            callback.onFailure(10004
                    , activity.getString(ResourceUtils.getStringId(activity, "r1_gp_query_exception")));
            return;
        }

        // A missing inventory with a successful result still fails here, and its message then
        // carries the success response code.
        if (result.isFailure() || inv == null) {//非0，结果异常

            LogHelper.d(TAG, "onQueryInventoryFinished result response = " + result.getResponse() + " msg = " + result.getMessage());
            String msg = "[" + result.getResponse() + "]:" + result.getMessage();
            callback.onFailure(10004, msg);
            return;
        }

        //结果没问题，继续检测
        if (inv.getSkuDetails(product_id) == null) {//收不到具体商品信息
            //商品ID错误
            callback.onFailure(10004
                    , activity.getString(ResourceUtils.getStringId(activity, "r1_gp_query_exception")));
            return;
        }

        //商品详情
        List<Purchase> purchasedList = inv.getAllPurchases();
        // Keys callers read: hasConsume is always set, then purchase_list when purchases are
        // owned, otherwise skuDetail.
        Map<String, Object> resultMap = new HashMap<>();
        // Every owned purchase in the inventory counts, not only those for product_id, so any
        // leftover purchase routes the caller to consumption first.
        if (purchasedList != null && purchasedList.size() > 0) {
            //查询到历史还没消耗的商品，需要进行消耗补给
            LogHelper.d(TAG, "onQueryInventoryFinished purchasedList size = " + purchasedList.size());

            //添加消耗商品标识
            resultMap.put("hasConsume", true);
            resultMap.put("purchase_list", purchasedList);

        } else {
            //查询不到历史还没消耗的商品，可以直接支付

            resultMap.put("hasConsume", false);
            resultMap.put("skuDetail", inv.getSkuDetails(product_id));
        }

        //通知
        callback.onSuccess(resultMap);
    }

    /**
     * 发起一个具体商品（Sku）的购买流程
     *
     * @param activity     Activity对象
     * @param purchaseSku 在商品平台上面创建的商品（Sku）ID
     * @param orderId  订单号
     */
    public void launchPurchaseFlow(final Activity activity, final String purchaseSku
            , final String orderId, final FunctionCallback<Purchase> callback) {
        // Returns silently before init; the argument checks below also only log and return, so for
        // bad input the callback never fires.
        if (mIabHelper == null) {
            return;
        }

        LogHelper.d(TAG, "launchPurchaseFlow purchaseSku = " + purchaseSku + " orderId = " + orderId);
        if (StringVerifyUtil.isEmpty(purchaseSku) || callback == null) {
            LogHelper.w(TAG, "launchPurchaseFlow purchaseSku or callback is null!");
            return;
        }

        if (StringVerifyUtil.isEmpty(orderId)) {
            LogHelper.w(TAG, "launchPurchaseFlow orderId is null!");
            return;
        }

        if (callback == null) {
            LogHelper.w(TAG, "launchPurchaseFlow callback is null!");
            return;
        }


        try {
            // The fixed request code ties the purchase screen's activity result back to this flow
            // through onActivityResult, and orderId is handed to the helper with the request.
            mIabHelper.launchPurchaseFlow(activity, purchaseSku, PURCHASE_REQUEST_CODE, new IabHelper.OnIabPurchaseFinishedListener() {
                public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
                    handlePurchaseResult(activity, result, purchase, callback);
                }
            }, orderId);
        } catch (IabHelper.IabAsyncInProgressException e) {
            LogHelper.e(TAG, "launchPurchaseFlow IabAsyncInProgressException e : " + e.getMessage());

            callback.onFailure(10005, e.getMessage());
        }
    }

    /**
     * 处理订单成功与否的结果
     *
     * @param activity 当前Activity
     * @param result   订单结果状态
     * @param purchase 订单对象
     * @param callback 回调
     */
    private void handlePurchaseResult(Activity activity, IabResult result, Purchase purchase, FunctionCallback<Purchase> callback) {
        // Outcomes: a null result gives 10005 with a resource message, response 1 or -1005 gives
        // 10000 with the raw message, any other failure gives 10005 with "[code]:message", and
        // success passes the Purchase through.
        if (result == null) {//为null的话，SDK使用有问题了，参数传递异常
            callback.onFailure(10005,
                    activity.getString(ResourceUtils.getStringId(activity, "r1_gp_billing_exception")));
            return;
        }

        if (result.isFailure()) {//非0，结果异常
            if (result.getResponse() == 1
                    || result.getResponse() == -1005) {

                callback.onFailure(10000, result.getMessage());
                return;
            }

            //非用户主动取消导致的
            String msg = "[" + result.getResponse() + "]:" + result.getMessage();
            callback.onFailure(10005, msg);
            return;
        }

        callback.onSuccess(purchase);
    }

    /**
     * 消耗商品，异步操作
     *
     * @param activity     Activity对象
     * @param purchaseList 需要消耗的订单
     * @param callback     回调函数
     */
    public void consumeAsync(final Activity activity, List<Purchase> purchaseList, final FunctionCallback<Map<String, Object>> callback) {
        // Returns silently before init, and also for a null or empty list or a null callback,
        // which is only logged.
        if (mIabHelper == null) {
            return;
        }

        LogHelper.d(TAG, "consumeAsync purchaseList size = " + (purchaseList == null ? "null" : "" + purchaseList.size()));
        if (purchaseList == null || purchaseList.size() == 0 || callback == null) {
            LogHelper.d(TAG, "consumeAsync purchaseList or callback is null!");
            return;
        }
        try {
            // All results arrive in one callback, and the two lists are read at the same index, so
            // results.get(i) describes purchases.get(i).
            mIabHelper.consumeAsync(purchaseList, new IabHelper.OnConsumeMultiFinishedListener() {
                public void onConsumeMultiFinished(List<Purchase> purchases, List<IabResult> results) {
                    if (results == null || results.size() == 0) {
                        //为null的话，SDK使用有问题了，参数传递异常
                        callback.onFailure(10006
                                , activity.getString(ResourceUtils.getStringId(activity, "r1_gp_consume_exception")));
                        return;
                    }


                    //消耗失败的订单，key是订单，value为失败原因错误码
                    Map<Purchase, IabResult> fail_map = new HashMap<Purchase, IabResult>();

                    //消耗成功的订单
                    List<Purchase> suc_list = new ArrayList<Purchase>();

                    //消耗结果判断
                    IabResult result;
                    Purchase purchase;
                    // The loop length comes from results, so purchases must hold at least that
                    // many entries.
                    int size = results.size();
                    for (int i = 0; i < size; i++) {

                        result = results.get(i);
                        purchase = purchases.get(i);

                        if (result.isFailure()) {//非0，结果异常
                            LogHelper.w(TAG, "consumeAsync onConsumeMultiFinished fail purchase = " + purchase.toString());
                            LogHelper.w(TAG, "consumeAsync onConsumeMultiFinished fail code = " + result.getResponse() + " msg = " + result.getMessage());
                            fail_map.put(purchase, result);
                        } else {
                            suc_list.add(purchase);
                        }
                    }

                    // Partial failure still reports onSuccess, so callers must inspect
                    // consume_fail_map; for example, 3 purchases with one failure give a map of 1
                    // entry and a list of 2.
                    Map<String, Object> resultMap = new HashMap<String, Object>();
                    resultMap.put("consume_fail_map", fail_map);
                    resultMap.put("consume_succ_list", suc_list);

                    //通知
                    callback.onSuccess(resultMap);
                }
            });
        } catch (IabHelper.IabAsyncInProgressException e) {
            LogHelper.e(TAG, "consumeAsync IabAsyncInProgressException e:" + e.getMessage());

            callback.onFailure(10006, e.getMessage());
        }
    }

    /**
     * 消耗商品，异步操作
     *
     * @param activity 当前Activity
     * @param purchase 需要消耗的订单
     * @param callback 回调处理
     */
    public void consumeAsync(final Activity activity, Purchase purchase, final FunctionCallback<Purchase> callback) {
        // Same guards as the list overload: it returns silently before init or for a null purchase
        // or callback.
        if (mIabHelper == null) {
            return;
        }

        if (purchase == null || callback == null) {
            LogHelper.d(TAG, "consumeAsync purchase or callback is null!");
            return;
        }

        try {
            mIabHelper.consumeAsync(purchase, new IabHelper.OnConsumeFinishedListener() {
                public void onConsumeFinished(Purchase paramPurchase, IabResult result) {
                    // A null result or purchase fails with 10006 and a resource message; otherwise
                    // a failure gives 10006 with "[code]:message" and success returns the consumed
                    // purchase.
                    if (result == null || paramPurchase == null) {
                        callback.onFailure(10006
                                , activity.getString(ResourceUtils.getStringId(activity, "r1_gp_consume_exception")));
                        return;
                    }

                    //消耗失败的订单，key是订单，value为失败原因码
                    Map<Purchase, IabResult> fail_map = new HashMap<Purchase, IabResult>();

                    if (result.isFailure()) {//非0，结果异常
                        LogHelper.w(TAG, "consumeAsync onConsumeFinished code = " + result.getResponse() + " msg = " + result.getMessage());
                        String msg = "[" + result.getResponse() + "]:" + result.getMessage();
                        callback.onFailure(10006, msg);
                    } else {

                        callback.onSuccess(paramPurchase);
                    }
                }
            });
        } catch (IabHelper.IabAsyncInProgressException e) {
            LogHelper.e(TAG, "consumeAsync IabAsyncInProgressException e:" + e.getMessage());

            callback.onFailure(10006, e.getMessage());
        }
    }

    /**
     * GP Api对应Activity的onActivityResult调用，处理内部业务逻辑
     */
    public void onActivityResult(Activity activity, int requestCode, int responseCode, Intent data) {
        // Before init nothing is forwarded; otherwise the host Activity's result goes to the
        // helper so a pending launchPurchaseFlow can complete and fire its callback.
        if (mIabHelper == null) {
            return;
        }

        //Pass on the activity result to the helper for handling
        mIabHelper.handleActivityResult(requestCode, responseCode, data);
    }

    /**
     * GP Api对应Activity的onDestroy调用，处理内部业务逻辑
     */
    public void dispose() {
        // compareAndSet(true, false) makes dispose act once per successful setup, and a second
        // call or a call after failed setup does nothing; called before any init, mIabHelper is
        // null, so the && stops before the still-null flag is read.
        if (mIabHelper != null && iabSetupStatus.compareAndSet(true, false)) {
            mIabHelper.disposeWhenFinished();
        }
    }

    /**
     * Runs a full init, forwarding init failures unchanged with code 10003, and on success queries
     * details for every SKU in skus.
     */
    public void requestGoogleSkuDetail(final Activity activity, String google_api_key, final List<String> skus, final FunctionCallback<JSONObject> callback) {

        init(activity, google_api_key,
                new FunctionCallback<Integer>() {
                    @Override
                    public void onSuccess(Integer integer) {
                        onInitialized(integer);
                    }

                    @Override
                    public void onFailure(int errorCode, String errorMsg) {
                        callback.onFailure(errorCode, errorMsg);
                    }

                    /**
                     * 回调请求结果
                     *
                     * @param code 请求结果值
                     */
                    public void onInitialized(Integer code) {
                        // The success value, always 1, is ignored; reaching this point only means
                        // setup succeeded.
                        getSkuDetail(activity, skus, callback);
                    }
                });
    }

    /**
     * Needs a helper from an init whose setup has finished, since mIabHelper is used here without
     * the init guard the other methods have.
     */
    public void getSkuDetail(final Activity activity, final List<String> skus, final FunctionCallback<JSONObject> callback) {
        try {

            mIabHelper.queryInventoryAsync(true, skus, null, new IabHelper.QueryInventoryFinishedListener() {
                @Override
                public void onQueryInventoryFinished(IabResult result, Inventory inv) {
                    if (result == null || inv == null) {//为null的话，SDK使用有问题了，参数传递异常
                        String errMsg = activity.getString(ResourceUtils.getStringId(activity, "r1_gp_query_exception"));
                        callback.onFailure(10004, errMsg);
                        return;
                    }

                    // The output maps each SKU string to the getmJson value of its details, one
                    // entry per found SKU.
                    JSONObject jSONObject = new JSONObject();
                    // The callback fires once. onSuccess is sent after all SKUs are found, and
                    // the first missing SKU sends onFailure and stops.
                    for (int i = 0; i < skus.size(); i++) {
                        try {
                            String key = skus.get(i);
                            if (result.isFailure() || inv == null || inv.getSkuDetails(key) == null) {
                                LogHelper.d(TAG, "---onQueryInventoryFinished---sku=" + key + "result:" + result.getMessage());
                                callback.onFailure(10004, result.getMessage());
                                return;
                            } else {
                                jSONObject.put(key, inv.getSkuDetails(key).getmJson());
                            }
                        } catch (Exception ex) {
                            // An exception for a single SKU, such as a JSONException from put, is
                            // only printed; that SKU is left out and the loop goes on.
                            ex.printStackTrace();
                        }
                    }
                    // An empty skus list skips the loop and reaches here directly, giving
                    // onSuccess with an empty JSON object.
                    callback.onSuccess(jSONObject);
                }
            });
        } catch (IabHelper.IabAsyncInProgressException e) {
            // A busy helper fails with 10004 before any query starts.
            callback.onFailure(10004, e.getMessage());
        }
    }
}
