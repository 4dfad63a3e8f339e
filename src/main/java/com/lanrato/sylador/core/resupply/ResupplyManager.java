/*
 * Keeps undelivered purchases and their order records in two concurrent in-memory maps that mirror
 * ResupplyDao, and retries their delivery through a queue of DeliverTask objects. Public entry
 * points mostly post work to the ExecutorManager worker, and each write goes to both the map and
 * the database. processPendingPurchases first deletes records that are both delivered (status 1 or
 * more) and consumed (consume status 1), then queues a task for every other cached purchase.
 * dispatchNextTask takes one task and runs it synchronously in redeliverTask, which updates the
 * records, re-queues the task on failure, posts the callback to the main thread and calls
 * dispatchNextTask again, so one call drains the queue. init must run first because it creates the
 * database and fills the maps. A resupply the user confirms goes to the front of the queue and
 * reports failure through a dialog.
 */
package com.lanrato.sylador.core.resupply;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.WorkerThread;
import android.text.TextUtils;

import com.lanrato.sylador.common.log.LogHelper;
import com.lanrato.sylador.common.utils.ExecutorManager;
import com.lanrato.sylador.common.utils.StringUtils;
import com.lanrato.sylador.core.purchase.PurchaseParams;
import com.lanrato.sylador.core.purchase.business.PurchaseLookup;
import com.lanrato.sylador.core.purchase.business.PurchaseUtils;
import com.lanrato.sylador.core.purchase.model.StorePurchaseData;
import com.lanrato.sylador.core.purchase.model.OrderInfo;
import com.lanrato.sylador.core.resupply.callback.ContactServiceCallback;
import com.lanrato.sylador.core.resupply.callback.DialogListener;
import com.lanrato.sylador.core.resupply.callback.ResponseCallback;
import com.lanrato.sylador.core.resupply2.ResupplyDao;
import com.lanrato.sylador.core.purchase.delivery.PurchaseDeliveryHelper;
import com.lanrato.sylador.core.purchase.model.DeliverResult;
import com.lanrato.sylador.core.purchase.resupply.ResupplyInfo;
import com.lanrato.sylador.core.purchase.retry.DeliverTask;
import com.lanrato.sylador.core.purchase.retry.NewResupplyTask;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Deque;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.LinkedBlockingDeque;

import org.json.JSONObject;

import android.support.annotation.Keep;

/**
 * Process-wide singleton whose queues and maps are shared by worker-thread tasks and by the
 * UI-thread entry points that start them.
 */
public class ResupplyManager {

    private static final String TAG = "ResupplyPlugin";

    /**
     * Assigned only in init and null before it; the loaders check for null, but the other methods
     * pass it to PurchaseDeliveryHelper as it is.
     */
    private ResupplyDao database;

    /**
     * Guards only the eviction pass in putOrderInfoInMemory; the put that follows it is outside
     * the lock.
     */
    private final Object memoryLock = new Object();

    /**
     * A deque so that user-confirmed tasks can jump to the head with offerFirst while automatic
     * and retried tasks join the tail; contains() checks for duplicates through
     * DeliverTask.equals.
     */
    private final Deque<DeliverTask> deliverQueue = new LinkedBlockingDeque<>();

    /**
     * Holds a task only while its execute call is in progress, so that dispatchNextTask can skip a
     * task equal to one already in flight.
     */
    private final Queue<DeliverTask> runningTasks = new ConcurrentLinkedQueue<>();

    /**
     * Order records keyed by trans id, the value stored as a purchase's developer payload; 32 is
     * only the initial capacity.
     */
    private final Map<String, OrderInfo> orderInfoCache = new ConcurrentHashMap<>(32);
    /**
     * Store purchase data keyed by the store order id from getOrderId; init loads every stored row
     * and no cap applies.
     */
    private final Map<String, StorePurchaseData> purchaseDataCache = new ConcurrentHashMap<>();

    /**
     * Compared with getResupplyTime(): a failed task that asks for a retry is queued again only
     * while the count is below 2.
     */
    private static final int MAX_DELIVER_ATTEMPTS = 2;
    /**
     * Number of order rows read into memory at startup; other orders are loaded on demand by
     * getOrderInfoByTransId.
     */
    private static final int QUERY_LIMIT = 15;
    /**
     * Eviction runs when the order map holds exactly this many entries before a put;
     * trimStoredOrders also uses it as the number of failed rows kept in the database.
     */
    private static final int MAX_MEMORY_ORDERS = 20;
    /**
     * Largest number of entries one eviction pass removes.
     */
    private static final int MAX_CLEAR_BATCH = 10;

    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully constructed
     * instance.
     */
    private static volatile ResupplyManager INSTANCE;

    private ResupplyManager() {
    }

    /**
     * Checks once without the lock for speed and again inside it, so that two threads racing here
     * create only one instance.
     */
    public static ResupplyManager getInstance() {
        if (INSTANCE == null) {
            synchronized (ResupplyManager.class) {
                if (INSTANCE == null) {
                    INSTANCE = new ResupplyManager();
                }
            }
        }
        return INSTANCE;
    }
    /**
     * Must be called before any method that touches the database.
     */
    @Keep
    public void init(Context context) {
        LogHelper.d(TAG, "init context=" + context);
        // Replaces any earlier DAO, so a second call switches every later database operation to
        // the new one.
        database = new ResupplyDao(context);
        ExecutorManager.getInstance().submitTask(new Runnable() {
            @Override
            public void run() {
                // The purchase map must be filled before processPendingPurchases, which only walks
                // that map; orders missing from memory are still found through the database
                // fallback in getOrderInfoByTransId.
                loadPurchaseDataCache();
                loadOrderInfoCache();
                processPendingPurchases();
                // Runs last, once the queue has been rebuilt, and prunes stored orders with status
                // -1.
                trimStoredOrders();
            }
        });
    }

    /**
     * Asynchronous; saveOrderInfoSync drops a null order or one with an empty trans id without
     * reporting it.
     */
    @Keep
    public void saveOrderInfo(final OrderInfo orderInfo) {
        LogHelper.d(TAG, "saveOrderInfo orderInfo=" + orderInfo);
        ExecutorManager.getInstance().submitTask(new Runnable() {
            @Override
            public void run() {
                saveOrderInfoSync(orderInfo);
            }
        });
    }

    /**
     * Called by redeliverTask with a key built from the order's purchase type (or "2", or ""), not
     * with a real order id.
     */
    public PurchaseParams findPurchaseRecord(String orderId) {
        return PurchaseLookup.lookup(orderId);
    }

    /**
     * Runs collectResupplyOrders for its side effect of queueing and dispatching; the returned
     * list is discarded.
     */
    public void collectResupplyOrdersAsync() {
        ExecutorManager.getInstance().submitTask(new Runnable() {
            @Override
            public void run() {
                collectResupplyOrders();
            }
        });
    }

    /**
     * Runs on the calling thread and returns the orders whose purchases still need delivery;
     * queueing and dispatch happen later on the worker through addTaskBatch.
     */
    @WorkerThread
    public List<OrderInfo> collectResupplyOrders() {
        List<OrderInfo> resupplyOrderInfoList = new ArrayList<>();
        // An empty purchase map gives an empty list and queues nothing.
        int cacheSize = purchaseDataCache.size();
        if (cacheSize != 0) {
            List<StorePurchaseData> validPurchaseDataList = new ArrayList<>();
            for (Map.Entry<String, StorePurchaseData> entry : purchaseDataCache.entrySet()) {
                StorePurchaseData storePurchaseData = entry.getValue();
                String developerPayload = storePurchaseData.getDeveloperPayload();
                // Only the in-memory order map is consulted here, with no database fallback, so a
                // purchase whose order was never loaded is left out.
                OrderInfo orderInfo = orderInfoCache.get(developerPayload);
                // Orders with status below 1 (for example 0 or -1) count as undelivered; the
                // purchase and its order are collected together so the two lists stay aligned.
                if (orderInfo != null && orderInfo.getStatus() < 1) {
                    validPurchaseDataList.add(storePurchaseData);
                    resupplyOrderInfoList.add(orderInfo);
                }
            }
            // Entries already in the purchase map are not saved again, so this mainly rebuilds the
            // queue and starts a dispatch chain.
            if (validPurchaseDataList.size() > 0) {
                queueStorePurchases(validPurchaseDataList);
            }
        }

        return resupplyOrderInfoList;
    }

    /**
     * Deletes from memory and the database every purchase whose order has status 1 or more and
     * whose consume status is 1; removing entries while iterating is allowed because
     * ConcurrentHashMap iterators are weakly consistent.
     */
    private void clearConsumedOrders() {
        int cacheSize = purchaseDataCache.size();
        if (cacheSize != 0) {
            for (Map.Entry<String, StorePurchaseData> entry : purchaseDataCache.entrySet()) {
                StorePurchaseData storePurchaseData = entry.getValue();
                String developerPayload = storePurchaseData.getDeveloperPayload();
                // Falls back to the database and may add the order to memory as a side effect.
                OrderInfo orderInfo = getOrderInfoByTransId(developerPayload);
                if (orderInfo != null && orderInfo.getStatus() >= 1) {
                    if (storePurchaseData.getConsumeStatus() == 1) {
                        removeOrderAndDataSync(developerPayload, entry.getKey());
                    }
                }
            }
        }
    }

    /**
     * Reads the existing order from the database, not from memory, so an order held only in the
     * map is treated as new and saved in full.
     */
    @Keep
    public void updateOrderStatusOrInsert(final OrderInfo orderInfo) {
        LogHelper.d(TAG, "updateOrderStatusOrInsert orderInfo=" + orderInfo);
        ExecutorManager.getInstance().submitTask(new Runnable() {
            @Override
            public void run() {
                // A null order is ignored after the task is posted.
                if (orderInfo != null) {
                    OrderInfo localOrderInfo = PurchaseDeliveryHelper.getOrder(database, orderInfo.getTransId());
                    if (localOrderInfo == null) {
                        saveOrderInfoSync(orderInfo);
                    } else {
                        // 本地订单尚无有效商品信息时补存商品信息
                        if (!isOrderVerified(localOrderInfo) && isOrderVerified(orderInfo)) {
                            // Fills in product details only when the stored order lacks valid ones
                            // and the incoming order has them, so valid stored details are never
                            // overwritten.
                            PurchaseDeliveryHelper.saveOrderDetails(database, orderInfo.getTransId(), orderInfo.getProductId(), orderInfo.getProductDetails().getPriceMicros(), orderInfo.getProductDetails().getCurrencyCode());
                        }
                        // The status is written even when details were not copied;
                        // updateOrderStatusSync ignores values outside -1 to 2.
                        updateOrderStatusSync(orderInfo.getTransId(), orderInfo.getStatus());
                    }
                }
            }
        });
    }

    /**
     * True only when product details exist and report isVaild(); used to decide whether details
     * are worth copying.
     */
    private boolean isOrderVerified(OrderInfo orderInfo) {
        boolean isVerified = false;
        if (orderInfo.getProductDetails() != null && orderInfo.getProductDetails().isVaild()) {
            isVerified = true;
        }
        return isVerified;
    }

    /**
     * Asynchronous; statuses outside -1 to 2 and empty ids are ignored later in
     * updateOrderStatusSync.
     */
    @Keep
    public void updateOrderStatus(final String orderId, final int status) {
        LogHelper.d(TAG, "updateOrderStatus transId=" + orderId + " status=" + status);
        ExecutorManager.getInstance().submitTask(new Runnable() {
            @Override
            public void run() {
                updateOrderStatusSync(orderId, status);
            }
        });
    }

    /**
     * A null argument posts nothing.
     */
    @Keep
    public void addTask(final StorePurchaseData storePurchaseData) {
        LogHelper.d(TAG, "addTask storePurchaseData=" + storePurchaseData);
        if (storePurchaseData != null) {
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    // A purchase already cached under its store order id is neither saved again
                    // nor allowed to start a dispatch; otherwise it is saved, the whole queue is
                    // rebuilt and one dispatch chain starts.
                    if (!purchaseDataCache.containsKey(storePurchaseData.getOrderId())) {
                        saveStorePurchaseDataSync(storePurchaseData);
                        processPendingPurchases();
                        dispatchNextTask();
                    }
                }
            };
            ExecutorManager.getInstance().submitTask(runnable);
        }
    }

    /**
     * Same as addTaskBatch with dispatch always on.
     */
    public void queueStorePurchases(List<StorePurchaseData> storePurchaseDataList) {
        addTaskBatch(storePurchaseDataList, true);
    }

    /**
     * A null or empty list posts nothing.
     */
    @Keep
    public void addTaskBatch(final List<StorePurchaseData> storePurchaseDataList, final boolean needDispatch) {
        LogHelper.d(TAG, "addTaskBatch storePurchaseDataList=" + storePurchaseDataList + " dispatch=" + (needDispatch ? 1 : 0));
        if (storePurchaseDataList != null && storePurchaseDataList.size() != 0) {
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    // List 2 Map
                    StorePurchaseData sdkOrderInfoItem;
                    // Walks the list from the end; this only changes the order of database writes,
                    // since the map has no order.
                    for (int i = storePurchaseDataList.size() - 1; i >= 0; i--) {
                        sdkOrderInfoItem = storePurchaseDataList.get(i);
                        if (!purchaseDataCache.containsKey(sdkOrderInfoItem.getOrderId())) {
                            saveStorePurchaseDataSync(sdkOrderInfoItem);
                        }
                    }
                    // Rebuilds tasks for every cached purchase, not just this batch; duplicates
                    // already queued are filtered in addDeliverTask.
                    processPendingPurchases();
                    if (needDispatch) {
                        dispatchNextTask();
                    }
                }
            };
            ExecutorManager.getInstance().submitTask(runnable);
        }
    }

    /**
     * Unlike addTask, this overwrites any cached entry with the same store order id and does not
     * queue a task.
     */
    @Keep
    public void saveStorePurchaseData(final StorePurchaseData storePurchaseData) {
        LogHelper.d(TAG, "saveStorePurchaseData storePurchaseData=" + storePurchaseData);
        ExecutorManager.getInstance().submitTask(new Runnable() {
            @Override
            public void run() {
                saveStorePurchaseDataSync(storePurchaseData);
            }
        });
    }

    /**
     * developerPayload为空时，按商品ID和时间从数据库中查找对应的订单信息并补全
     */
    @Keep
    private OrderInfo fixMissingDeveloperPayload(StorePurchaseData storePurchaseData) {
        LogHelper.d(TAG, "fixMissingDevPayload storePurchaseData=" + storePurchaseData);
        OrderInfo orderInfo = null;
        String developerPayload = storePurchaseData.getDeveloperPayload();
        // Does nothing when the payload is already set and then returns null; otherwise it looks
        // up an order by product id and purchase time, using getPurchaseTime when getTimestamp is
        // empty.
        if (StringUtils.isEmpty(developerPayload)) {
            // 步骤1 ： 取出相关的购买信息
            String productId = storePurchaseData.getProductId();
            String timeStamp = storePurchaseData.getTimestamp();
            if (StringUtils.isEmpty(timeStamp)) {
                timeStamp = storePurchaseData.getPurchaseTime();
            }

            // 步骤2 ： 通过数据库查询
            orderInfo = PurchaseDeliveryHelper.queryOrder(database, productId, timeStamp);

            // Only a match with a non-empty trans id is applied: the trans id becomes the
            // purchase's payload and the order is cached in memory.
            if (isOrderInfoValid(orderInfo)) {
                storePurchaseData.setDeveloperPayload(orderInfo.getTransId());
                // 将查找到的订单信息加入内存缓存
                putOrderInfoInMemory(orderInfo);

                // 更新的是已存在的没有订单补全的数据
                if (purchaseDataCache.containsValue(storePurchaseData)) {
                    // containsValue matches by equals, so the payload is also set on the instance
                    // stored under this order id, which may be a different object from the
                    // argument.
                    purchaseDataCache.get(storePurchaseData.getOrderId()).setDeveloperPayload(orderInfo.getTransId());
                }
            }
        }

        // Returns whatever the query produced, or null when no lookup ran.
        return orderInfo;
    }


    /**
     * Used only by redeliverTask, where a payload passing PurchaseUtils.isAsyncId selects the
     * lookup key "2".
     */
    private boolean isValidDeveloperPayload(String developerPayload) {
        return PurchaseUtils.isAsyncId(developerPayload);
    }

    /**
     * The gate for caching and saving orders: non-null with a non-empty trans id.
     */
    private boolean isOrderInfoValid(OrderInfo orderInfo) {
        return orderInfo != null && StringUtils.isNotEmpty(orderInfo.getTransId());
    }

    /**
     * developerPayload为空时尝试补全，补全成功返回true
     *
     * @param dataBeforeVerify 未校验之前的StorePurchaseData
     */
    @Keep
    public boolean ensureDeveloperPayload(StorePurchaseData dataBeforeVerify) {
        LogHelper.d(TAG, "setDeveloperPayload storePurchaseData=" + dataBeforeVerify);
        // Returns false for null input or a payload that is already filled, so true means the
        // lookup just run returned an order; the database query runs on the caller's thread.
        if (dataBeforeVerify == null || StringUtils.isNotEmpty(dataBeforeVerify.getDeveloperPayload())) {
            return false;
        }
        OrderInfo orderInfo = fixMissingDeveloperPayload(dataBeforeVerify);
        return orderInfo != null;
    }

    /**
     * Writes only to the database; the in-memory order is not changed.
     */
    @Keep
    public void updateSdkOrderId(final String sdkOrderId, final String googleOrderId) {
        LogHelper.d(TAG, "updateSDKOrderIdAsync transId=" + sdkOrderId + " orderId=" + googleOrderId);
        ExecutorManager.getInstance().submitTask(new Runnable() {
            @Override
            public void run() {
                PurchaseDeliveryHelper.updateStatus(database, sdkOrderId, googleOrderId);
            }
        });
    }

    /**
     * Database only; cached product details are left as they are.
     */
    @Keep
    public void updateProductDetailsAsync(final String sdkOrderId, final String productId, final String localPrice, final String localCurrencyCode) {
        LogHelper.d(TAG, "updateProductDetetailsAsync transId=" + sdkOrderId + " productId=" + productId + " localMoney=" + localPrice + " localCurrency=" + localCurrencyCode);
        ExecutorManager.getInstance().submitTask(new Runnable() {
            @Override
            public void run() {
                PurchaseDeliveryHelper.saveOrderDetails(database, sdkOrderId, productId, localPrice, localCurrencyCode);
            }
        });
    }

    /**
     * 保存头信息
     */
    @WorkerThread
    @Keep
    private void saveOrderInfoSync(OrderInfo orderInfo) {
        LogHelper.d(TAG, "saveOrderInfoSync orderInfo=" + orderInfo);
        // Memory is written before the database, and an invalid order reaches neither.
        if (isOrderInfoValid(orderInfo)) {
            // 存入内存缓存
            putOrderInfoInMemory(orderInfo);
            // 持久化到数据库
            PurchaseDeliveryHelper.saveOrder(database, orderInfo);
        }
    }

    /**
     * Starts the dispatch chain on an executor thread, because redeliverTask runs each task
     * synchronously and would otherwise block the dialog's thread.
     */
    private void dispatchNextTaskAsync() {
        ExecutorManager.getInstance().executeTask(new Runnable() {
            @Override
            public void run() {
                dispatchNextTask();
            }
        });
    }

    /**
     * Takes one task from the head; redeliverTask ends by calling back here, so one call keeps
     * running until the queue is empty.
     */
    @WorkerThread
    @Keep
    private void dispatchNextTask() {
        LogHelper.d(TAG, "dispatchTask");
        LogHelper.e(TAG, "dispatchTask remain size:" + deliverQueue.size());
        DeliverTask deliverTask = deliverQueue.pollFirst();
        if (deliverTask != null) {
            //检测运行任务队列中是否有正在运行的任务
            if (runningTasks.contains(deliverTask)) {
                // A task equal to one in flight is dropped, not queued again, and the chain stops
                // here.
                LogHelper.e(TAG, "DeliverTask is running!!!");
                LogHelper.e(TAG, "deliverTask:" + StringUtils.toJsonString(deliverTask));
            } else {
                redeliverTask(deliverTask);
            }
        }
    }

    /**
     * Consumed and delivered records are cleared first so that they are not queued; each remaining
     * cached purchase is then offered to addDeliverTask.
     */
    private void processPendingPurchases() {
        clearConsumedOrders();
        if (purchaseDataCache.size() > 0) {
            // 为每条缓存的购买数据添加补单任务
            for (Map.Entry<String, StorePurchaseData> entry : purchaseDataCache.entrySet()) {
                addDeliverTask(entry.getValue());
            }
        }
    }

    /**
     * 添加到待补单队列
     *
     * @param storePurchaseData
     */
    @Keep
    private void addDeliverTask(StorePurchaseData storePurchaseData) {
        LogHelper.d(TAG, "addDeliverTask storePurchaseData=" + storePurchaseData);

        // A null purchase is ignored.
        if (storePurchaseData != null) {

            String developerPayload = storePurchaseData.getDeveloperPayload();
            String googleOrderId = storePurchaseData.getOrderId();
            OrderInfo orderInfo = null;

            // With a payload the order comes from memory or the database; without one,
            // fixMissingDeveloperPayload may fill the payload, so it is read again.
            if (StringUtils.isNotEmpty(developerPayload)) {
                orderInfo = getOrderInfoByTransId(developerPayload);
            } else {
                orderInfo = fixMissingDeveloperPayload(storePurchaseData);
                developerPayload = storePurchaseData.getDeveloperPayload();
            }
            // When no valid order was found but a payload exists, a minimal order holding only the
            // trans id and timestamp is saved, so the task and later status updates have a record
            // to work on.
            if (!isOrderInfoValid(orderInfo)) {
                if (StringUtils.isNotEmpty(storePurchaseData.getDeveloperPayload())) {
                    orderInfo = new OrderInfo();
                    orderInfo.setTransId(storePurchaseData.getDeveloperPayload());
                    orderInfo.setTimestamp(storePurchaseData.getTimestamp());
                    saveOrderInfoSync(orderInfo);
                }
            }


            // The task is keyed by the store order id and carries both the order (possibly null)
            // and the purchase.
            DeliverTask deliverTask = new DeliverTask(storePurchaseData.getOrderId(), new ResupplyInfo(orderInfo, storePurchaseData));
            LogHelper.e(TAG, "DeliverTask:" + StringUtils.toJsonString(deliverTask));
            // 检测待补单队列中是否有相同的任务
            if (deliverQueue.contains(deliverTask)) {
                // Detecting duplicates depends on DeliverTask.equals; a matching task leaves the
                // queue unchanged.
                LogHelper.e(TAG, "DeliverTask already in queue!!!");
            } else {
                // An order with status 1 or more is never queued; its records are deleted only
                // when the purchase is also consumed, otherwise they stay for a later pass.
                if (orderInfo != null && orderInfo.getStatus() >= 1) {
                    LogHelper.e(TAG, "order already deliver!!!");
                    LogHelper.e(TAG, "resupplyInfo:" + StringUtils.toJsonString(deliverTask.getResupplyInfo()));
                    if (storePurchaseData.getConsumeStatus() == 1) {
                        LogHelper.d(TAG, "clear invalid info!!!");
                        removeOrderAndDataSync(developerPayload, googleOrderId);
                    }
                } else {
                    // Makes sure a purchase row exists in the database, or, when one exists, syncs
                    // the resolved payload into it and into the map.
                    if (PurchaseDeliveryHelper.getPurchaseData(database, googleOrderId) == null) {
                        PurchaseDeliveryHelper.saveOrderData(database, storePurchaseData);
                    } else if (StringUtils.isNotEmpty(developerPayload)) {
                        updateDeveloperPayload(googleOrderId, developerPayload);
                    }
                    // Automatic tasks join the tail, behind user-confirmed tasks placed at the
                    // head.
                    deliverQueue.offer(deliverTask);
                }
            }
        }
    }

    /**
     * Asynchronous; a purchase not yet cached is saved in full instead of just updated.
     */
    @Keep
    public void updateConsumeStatus(final StorePurchaseData storePurchaseData) {
        LogHelper.d(TAG, "updateConsumeStatus storePurchaseData=" + storePurchaseData);
        ExecutorManager.getInstance().submitTask(new Runnable() {
            @Override
            public void run() {
                updateConsumeStatusFromData(storePurchaseData);
            }
        });
    }

    /**
     * A null or empty list posts nothing.
     */
    @Keep
    public void updateConsumeStatusBatch(final List<StorePurchaseData> storePurchaseDataList) {
        LogHelper.d(TAG, "updateConsumeStatusBatch storePurchaseDataList=" + storePurchaseDataList);
        if (storePurchaseDataList != null && storePurchaseDataList.size() != 0) {
            ExecutorManager.getInstance().submitTask(new Runnable() {
                @Override
                public void run() {
                    updateConsumeStatusBatchSync(storePurchaseDataList);
                }
            });
        }
    }

    /**
     * Unlike the single-item path, items missing from the purchase map are skipped, not inserted.
     */
    @WorkerThread
    @Keep
    private void updateConsumeStatusBatchSync(final List<StorePurchaseData> storePurchaseDataList) {
        LogHelper.d(TAG, "updateConsumeStatusBatchSync storePurchaseDataList=" + storePurchaseDataList);
        if (storePurchaseDataList != null && storePurchaseDataList.size() != 0) {
            for (StorePurchaseData item : storePurchaseDataList) {
                if (purchaseDataCache.get(item.getOrderId()) != null) {
                    updateConsumeStatusSync(item.getOrderId(), item.getConsumeStatus());
                }
            }
        }
    }

    /**
     * 存储订单信息到内存
     *
     * @param orderInfo
     */
    @Keep
    private void putOrderInfoInMemory(OrderInfo orderInfo) {
        LogHelper.d(TAG, "putOrderInfoInMemory orderInfo=" + orderInfo);
        // At exactly 20 entries one eviction pass runs first; if it finds no entries with status
        // -1, nothing is removed and the put still goes ahead.
        if (isOrderInfoValid(orderInfo)) {
            // 内存中订单达到上限时，清理处理失败的订单
            if (orderInfoCache.size() == MAX_MEMORY_ORDERS) {
                synchronized (memoryLock) {
                    evictFailedOrders();
                }
            }
            orderInfoCache.put(orderInfo.getTransId(), orderInfo);
        }
    }

    /**
     * Loads at most 15 rows without any eviction check; which rows are returned depends on the DAO
     * query.
     */
    @WorkerThread
    private void loadOrderInfoCache() {
        if (database != null) {
            List<OrderInfo> orderInfoList = database.getOrderInfos(QUERY_LIMIT);
            if (orderInfoList != null && orderInfoList.size() != 0) {
                for (OrderInfo item : orderInfoList) {
                    orderInfoCache.put(item.getTransId(), item);
                }
            }
        }
    }


    /**
     * Loads every stored purchase row into the map, keyed by store order id.
     */
    @WorkerThread
    private void loadPurchaseDataCache() {
        if (database != null) {
            List<StorePurchaseData> storePurchaseDataList = database.getAllStorePurchaseData();
            if (storePurchaseDataList != null && storePurchaseDataList.size() != 0) {
                for (StorePurchaseData item : storePurchaseDataList) {
                    purchaseDataCache.put(item.getOrderId(), item);
                }
            }
        }
    }

    @WorkerThread
    @Keep
    private void updateOrderStatusSync(String sdkOrderId, int status) {
        LogHelper.d(TAG, "updateOrderStatusSync transId=" + sdkOrderId + " status=" + status);
        // Accepts statuses -1 through 2 only; for example, the -100 used in handleResupplyResult
        // is rejected, leaving memory and database unchanged. The database is written even when
        // the order is not cached.
        if (!StringUtils.isEmpty(sdkOrderId) && status >= -1 && status <= 2) {
            if (orderInfoCache.get(sdkOrderId) != null) {
                orderInfoCache.get(sdkOrderId).setStatus(status);
            }

            // 同时更新数据库中的订单状态
            PurchaseDeliveryHelper.updateCount(database, sdkOrderId, status);
        }
    }

    /**
     * Saves the whole object when the store order id is not cached; otherwise only its consume
     * status is updated.
     */
    @WorkerThread
    @Keep
    private void updateConsumeStatusFromData(StorePurchaseData dataAfterVerify) {
        LogHelper.d(TAG, "updateConsumeStatusSync storePurchaseData=" + dataAfterVerify);
        if (dataAfterVerify != null && !StringUtils.isEmpty(dataAfterVerify.getOrderId())) {
            if (purchaseDataCache.get(dataAfterVerify.getOrderId()) == null) {
                // 缓存中没有时保存该数据
                saveStorePurchaseDataSync(dataAfterVerify);
            } else {
                updateConsumeStatusSync(dataAfterVerify.getOrderId(), dataAfterVerify.getConsumeStatus());
            }

        }
    }

    @WorkerThread
    @Keep
    private void updateConsumeStatusSync(String googleOrderId, int consumeStatus) {
        LogHelper.d(TAG, "updateConsumeStatusSync gpOrderId=" + googleOrderId + " consumeStatus=" + consumeStatus);
        // The database is written even when the id is missing from memory.
        if (!StringUtils.isEmpty(googleOrderId)) {

            if (purchaseDataCache.get(googleOrderId) != null) {
                // 更新内存中的缓存
                purchaseDataCache.get(googleOrderId).setConsumeStatus(consumeStatus);
            }
            PurchaseDeliveryHelper.saveOrderCount(database, googleOrderId, consumeStatus);
        }
    }

    @WorkerThread
    @Keep
    private void saveStorePurchaseDataSync(StorePurchaseData storePurchaseData) {
        LogHelper.d(TAG, "saveStorePurchaseDataSync storePurchaseData=" + storePurchaseData);

        // Requires a non-empty store order id and replaces any cached entry under it.
        if (storePurchaseData != null && !StringUtils.isEmpty(storePurchaseData.getOrderId())) {
            purchaseDataCache.put(storePurchaseData.getOrderId(), storePurchaseData);
            PurchaseDeliveryHelper.saveOrderData(database, storePurchaseData);
        }
    }

    /**
     * Asynchronous wrapper for removeOrderAndDataSync.
     */
    @Keep
    public void removeOrderAndPurData(final String sdkOrderId, final String googleOrderId) {
        LogHelper.d(TAG, "removeOrderAndPurData developerPayload=" + sdkOrderId + " gpOrderId=" + googleOrderId);
        ExecutorManager.getInstance().submitTask(new Runnable() {
            @Override
            public void run() {
                removeOrderAndDataSync(sdkOrderId, googleOrderId);
            }
        });
    }

    /**
     * 从内存和数据库中删除对应的保存的记录：
     * -头信息
     * -购买数据
     *
     * @param sdkOrderId    头信息中保存的orderId
     * @param googleOrderId 购买数据中保存的orderId
     */
    @Keep
    private void removeOrderAndDataSync(String sdkOrderId, String googleOrderId) {
        // Each half checks its own id, so an empty sdkOrderId still lets the purchase data be
        // removed, and the other way round.
        LogHelper.d(TAG, "removeOrderAndDataSync developerPayload=" + sdkOrderId + " gpOrderId=" + googleOrderId);
        removeOrderInfoSync(sdkOrderId);
        removeStorePurchaseDataSync(googleOrderId);
    }

    /**
     * Removes only the order record, leaving any purchase that points to it.
     */
    @Keep
    public void removeOrderInfo(final String sdkOrderId) {
        LogHelper.d(TAG, "removeOrderInfo sdkOrderId=" + sdkOrderId);
        ExecutorManager.getInstance().submitTask(new Runnable() {
            @Override
            public void run() {
                removeOrderInfoSync(sdkOrderId);
            }
        });
    }

    @Keep
    private void removeOrderInfoSync(String sdkOrderId) {
        LogHelper.d(TAG, "removeOrderInfoSync sdkOrderId=" + sdkOrderId);

        // An empty id removes nothing from memory or the database.
        if (!StringUtils.isEmpty(sdkOrderId)) {
            orderInfoCache.remove(sdkOrderId);
            PurchaseDeliveryHelper.removeOrder(database, sdkOrderId);
        }
    }

    /**
     * 从内存和数据库中清除对应的购买数据
     *
     * @param googleOrderId
     */
    @Keep
    private void removeStorePurchaseDataSync(String googleOrderId) {
        LogHelper.d(TAG, "removeStorePurchaseDataSync googleOrderId=" + googleOrderId);
        // An empty id removes nothing.
        if (!StringUtils.isEmpty(googleOrderId)) {
            purchaseDataCache.remove(googleOrderId);
            PurchaseDeliveryHelper.clearOrder(database, googleOrderId);
        }
    }

    /**
     * Runs on the caller's thread and writes to the database even when the purchase is not cached.
     */
    public void updateDeveloperPayload(final String googleOrderId, final String developerPayload) {
        if (purchaseDataCache.get(googleOrderId) != null) {
            purchaseDataCache.get(googleOrderId).setDeveloperPayload(developerPayload);
        }
        PurchaseDeliveryHelper.updateOrderInfo(database, googleOrderId, developerPayload);
    }

    /**
     * Runs on the caller's thread and may hit the database.
     */
    @Keep
    public OrderInfo getOrderInfoByTransId(String tran) {
        LogHelper.d(TAG, "getOrderInfoByTransId transId=" + tran);
        if (StringUtils.isEmpty(tran)) {
            return null;
        }

        // Memory is checked first; on a miss the database result is cached only if it is valid, so
        // a missing order is queried again on every call.
        if (orderInfoCache.get(tran) != null) {
            return orderInfoCache.get(tran);
        } else {
            OrderInfo mOrderInfo = PurchaseDeliveryHelper.getOrder(database, tran);
            putOrderInfoInMemory(mOrderInfo);
            return mOrderInfo;
        }
    }

    /**
     * 弹出补单确认框，确认后添加补单任务
     *
     * @param activity
     * @param contactServiceAction
     */
    @Keep
    public void showResupplyDialog(final Activity activity, final StorePurchaseData storePurchaseData, final ContactServiceCallback<JSONObject> contactServiceAction) {
        LogHelper.d(TAG, "showResupplyDialog activity=" + activity + " storePurchaseData=" + storePurchaseData + " contactServiceAction=" + contactServiceAction);
        // A null purchase cancels at once. Cancelling the dialog notifies no one, confirming
        // queues a priority task, and a dialog error reports the exception message as a failure.
        if (storePurchaseData == null) {
            if (contactServiceAction != null) {
                contactServiceAction.onResupplyCancel();
            }
        } else {
            ResupplyDialogs.showResupplyConfirm(activity, new DialogListener() {
                @Override
                public void onCancel() {
                }

                @Override
                public void onConfirm() {
                    addResupplyTask(activity, storePurchaseData, contactServiceAction);
                }

                @Override
                public void onError(Exception e) {
                    if (contactServiceAction != null) {
                        contactServiceAction.onResupplyFailure(e.getMessage());
                    }
                }
            });
        }
    }


    /**
     * Prompts only when deliveries are pending; confirming starts the dispatch chain off the
     * calling thread.
     */
    @Keep
    public void handleEnterServer(Activity activity) {
        LogHelper.d(TAG, "handleEnterServer activity=" + activity);
        if (!isDeliverQueueEmpty()) {
            ResupplyDialogs.showPendingDeliveries(activity, new DialogListener() {
                @Override
                public void onCancel() {
                }

                @Override
                public void onConfirm() {
                    dispatchNextTaskAsync();
                }

                @Override
                public void onError(Exception e) {
                    e.printStackTrace();
                }
            });
        }
    }

    private boolean isDeliverQueueEmpty() {
        return deliverQueue.isEmpty();
    }

    /**
     * 执行补单任务
     *
     * @param task
     */
    @Keep
    private void redeliverTask(final DeliverTask task) {
        LogHelper.d(TAG, "reDeliver task=" + task);
        // Builds the lookup key from the order's purchase type, for example type 3 gives "3"; type
        // 0 or a missing order gives "", and then a payload passing isValidDeveloperPayload gives
        // "2".
        String orderId = "";
        if (task != null && task.getResupplyInfo() != null && task.getResupplyInfo().getOrderInfo() != null) {
            int purchaseType = task.getResupplyInfo().getOrderInfo().getPurchaseType();
            orderId = purchaseType == 0 ? "" : String.valueOf(purchaseType);
        }
        if (StringUtils.isEmpty(orderId)) {
            if (isValidDeveloperPayload(task.getResupplyInfo().getPurchaseData().getDeveloperPayload())) {
                orderId = "2";
            }
        }
        // The task is marked as running only for the synchronous execute call, so a concurrent
        // dispatch that polls an equal task skips it.
        runningTasks.add(task);
        final DeliverResult result = task.execute(findPurchaseRecord(orderId));
        runningTasks.remove(task);
        // Success updates the records. A failure is queued again at the tail only if the task asks
        // for a retry and has fewer than 2 attempts; otherwise it leaves the queue, but its
        // records stay, so a later processPendingPurchases queues it again.
        if (result.isSuccess()) {
            handleResupplyResult(result, task.getResupplyInfo());
        } else {
            if (task.isNeedRetry()) {
                if (task.getResupplyTime() < MAX_DELIVER_ATTEMPTS) {
                    deliverQueue.offerLast(task);
                }
            }
        }

        // The callback runs on the main thread for both outcomes; for a user-confirmed task it is
        // a ResupplyCallback.
        if (task.getCallback() != null) {
            final ResponseCallback currentCallback = task.getCallback();
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    if (result.isSuccess()) {
                        currentCallback.onResupplySuccess(result.getData());
                    } else {
                        currentCallback.onResupplyFailure(result.getMsg());
                    }
                }
            };
            ExecutorManager.getInstance().runOnMainThread(runnable);
        }
        // Continues the chain with the next task, which may be the failed task just queued again
        // at the tail.
        dispatchNextTask();
    }

    /**
     * Called only after a successful execute.
     */
    @Keep
    private void handleResupplyResult(DeliverResult serverResult, ResupplyInfo resupplyInfo) {
        LogHelper.d(TAG, "resupplySuccess serverResult=" + serverResult + " resupplyInfo=" + resupplyInfo);
        if (resupplyInfo != null && resupplyInfo.getPurchaseData() != null) {
            applyResultToOrder(serverResult, resupplyInfo.getOrderInfo());
            // -100 stands for a missing order; such a purchase is removed once consumed, and
            // otherwise the update is rejected by the range check in updateOrderStatusSync.
            int status = resupplyInfo.getOrderInfo() == null ? -100 : resupplyInfo.getOrderInfo().getStatus();
            StorePurchaseData realStorePurchaseData = resupplyInfo.getPurchaseData();
            // For example, result code 20060 sets status 2: with consume status 1 both records are
            // deleted, otherwise status 2 is written to memory and the database.
            if ((status >= 1 || status == -100) && realStorePurchaseData.getConsumeStatus() == 1) {
                removeOrderAndDataSync(realStorePurchaseData.getDeveloperPayload(), realStorePurchaseData.getOrderId());
            } else {
                updateOrderStatusSync(realStorePurchaseData.getDeveloperPayload(), status);
            }
        }
    }

    /**
     * Maps the result code onto the in-memory order: 1 gives status 1, 10001 gives 0, 20060 gives
     * 2, and any other code gives -1, the status that evictFailedOrders and trimStoredOrders
     * remove.
     */
    private void applyResultToOrder(DeliverResult serverResult, OrderInfo orderInfo) {
        if (orderInfo != null) {
            switch (serverResult.getCode()) {
                case 1:
                    orderInfo.setStatus(1);
                    break;
                case 10001:
                    orderInfo.setStatus(0);
                    break;
                case 20060:
                    orderInfo.setStatus(2);
                    break;
                default:
                    orderInfo.setStatus(-1);
                    break;
            }
        }
    }

    @Keep
    private void addResupplyTask(final Activity activity, final StorePurchaseData storePurchaseData, final ContactServiceCallback<JSONObject> contactServiceAction) {
        LogHelper.d(TAG, "addResupplyTask activity=" + activity + " storePurchaseData=" + storePurchaseData + " contactServiceAction=" + contactServiceAction);
        // A weak reference, so the queued task does not keep the activity alive; if the activity
        // is gone, a failure is reported as a cancel.
        final WeakReference<Activity> mActivityRef = new WeakReference<>(activity);
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                String developerPayload = storePurchaseData.getDeveloperPayload();
                String googleOrderId = storePurchaseData.getOrderId();
                OrderInfo orderInfo = null;
                // Resolves the order the same way as addDeliverTask, but creates no minimal order
                // and skips the duplicate and already-delivered checks, so the task is queued in
                // any case.
                if (TextUtils.isEmpty(developerPayload)) {
                    orderInfo = fixMissingDeveloperPayload(storePurchaseData);
                    developerPayload = storePurchaseData.getDeveloperPayload();
                } else {
                    orderInfo = getOrderInfoByTransId(storePurchaseData.getDeveloperPayload());
                }
                if (PurchaseDeliveryHelper.getPurchaseData(database, googleOrderId) == null) {
                    saveStorePurchaseDataSync(storePurchaseData);
                } else if (StringUtils.isNotEmpty(developerPayload)) {
                    updateDeveloperPayload(googleOrderId, developerPayload);
                }
                DeliverTask deliverTask = new NewResupplyTask(storePurchaseData.getOrderId(), new ResupplyInfo(orderInfo, storePurchaseData));
                deliverTask.setCallback(new ResupplyCallback(mActivityRef, contactServiceAction));
                // Put at the head and dispatched at once, so it runs ahead of automatic tasks
                // unless an equal task is in flight.
                deliverQueue.offerFirst(deliverTask);
                dispatchNextTask();
            }
        };
        ExecutorManager.getInstance().submitTask(runnable);
    }

    /**
     * Cancel reports a cancel, confirm asks to contact service, and a dialog error reports the
     * original failure message.
     */
    @Keep
    private void showRemindDialog(Activity activity, final String params, final ContactServiceCallback<JSONObject> contactServiceAction) {
        LogHelper.d(TAG, "showRemindDialog activity=" + activity + " originalError=" + params + " contactServiceAction=" + contactServiceAction);
        ResupplyDialogs.showDeliveryFailed(activity, new DialogListener() {
            @Override
            public void onCancel() {
                if (contactServiceAction != null) {
                    contactServiceAction.onResupplyCancel();
                }
            }

            @Override
            public void onConfirm() {
                if (contactServiceAction != null) {
                    contactServiceAction.onContactService();
                }
            }

            @Override
            public void onError(Exception e) {
                if (contactServiceAction != null) {
                    contactServiceAction.onResupplyFailure(params);
                }
            }
        });
    }

    /**
     * 超过最大保存量之后，清理限定的处理失败的信息
     */
    private void evictFailedOrders() {
        // Copies and sorts the values by OrderInfo's natural ordering, then walks from the end and
        // removes entries with status -1, stopping after 10; other statuses are never evicted.
        List<OrderInfo> list = new ArrayList<>();
        list.addAll(orderInfoCache.values());
        Collections.sort(list);
        int idx = list.size() - 1;
        int count = 0;
        for (; idx >= 0; idx--) {
            if (count == MAX_CLEAR_BATCH) {
                return;
            }
            OrderInfo oi = list.get(idx);
            if (oi.getStatus() == -1) {
                orderInfoCache.remove(oi.getTransId());
                count++;
            }
        }
    }

    /**
     * Counts stored orders with status -1 and, above 20, deletes the excess; for example, 27 such
     * rows delete 7 and leave 20.
     */
    private void trimStoredOrders() {
        int count = (int) database.countOrdersByStatus(-1);

        if (count > MAX_MEMORY_ORDERS) {
            database.deleteOrderInfos(-1, count - MAX_MEMORY_ORDERS);
        }
    }

    /**
     * Adapts a task result to ContactServiceCallback: success and cancel pass straight through,
     * and a failure shows the delivery-failed dialog.
     */
    private class ResupplyCallback implements ResponseCallback<JSONObject> {
        private WeakReference<Activity> mActivityRef;
        private ContactServiceCallback<JSONObject> mContactServiceAction;

        public ResupplyCallback(WeakReference<Activity> activityRef, ContactServiceCallback<JSONObject> contactServiceAction) {
            mContactServiceAction = contactServiceAction;
            mActivityRef = activityRef;
        }

        @Override
        public void onResupplySuccess(JSONObject response) {
            if (mContactServiceAction != null) {
                mContactServiceAction.onResupplySuccess(response);
            }
        }

        @Override
        public void onResupplyCancel() {
            if (mContactServiceAction != null) {
                mContactServiceAction.onResupplyCancel();
            }
        }

        @Override
        public void onResupplyFailure(String errorMsg) {
            // If the activity has been collected, the failure becomes a cancel so that the caller
            // still receives a final callback.
            if (mActivityRef.get() != null) {
                showRemindDialog(mActivityRef.get(), errorMsg, mContactServiceAction);
            } else {
                onResupplyCancel();
            }
        }
    }

}
