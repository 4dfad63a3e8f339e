/*
 * Thin wrappers over ResupplyDao for orders keyed by transId and store purchase data keyed by
 * orderId. Each method checks that the DAO is present and that its key strings are non-empty. When
 * a check fails, writes return silently and reads return null, so a caller cannot tell a skipped
 * call from one that found nothing.
 */
package com.lanrato.sylador.core.purchase.delivery;

import android.support.annotation.WorkerThread;
import android.text.TextUtils;

import com.lanrato.sylador.common.utils.StringUtils;
import com.lanrato.sylador.core.purchase.model.OrderInfo;
import com.lanrato.sylador.core.purchase.model.StorePurchaseData;
import com.lanrato.sylador.core.resupply2.ResupplyDao;

public class PurchaseDeliveryHelper {

    public static void saveOrder(ResupplyDao mSDKDao, OrderInfo orderInfo){
        if(mSDKDao == null || orderInfo == null){
            return;
        }

        mSDKDao.insertOrderInfo(orderInfo);
    }

    /**
     * Writes count through updateOrderStatusByTransId; the value of count is not checked.
     */
    public static void updateCount(ResupplyDao mSDKDao, String transId, int count){
        if(mSDKDao == null || TextUtils.isEmpty(transId)){
            return;
        }

        mSDKDao.updateOrderStatusByTransId(transId,count);
    }

    @WorkerThread
    public static void updateStatus(ResupplyDao mSDKDao, String orderId, String transId){
        if(mSDKDao == null || TextUtils.isEmpty(orderId) || TextUtils.isEmpty(transId)){
            return;
        }

        mSDKDao.updateSDKOrderId(orderId,transId);
    }

    public static StorePurchaseData getPurchaseData(ResupplyDao mSDKDao,String orderId){
        StorePurchaseData storePurchaseData = null;

        if(mSDKDao != null && StringUtils.isNotEmpty(orderId)){
            storePurchaseData = mSDKDao.getPurchaseDataByOrderId(orderId);
        }

        return storePurchaseData;
    }

    @WorkerThread
    public static void saveOrderDetails(ResupplyDao mSDKDao, String orderId, String productId, String productName,
                                        String productDescription){
        // Only orderId and productId are required; productName and productDescription may be empty
        // or null.
        if(mSDKDao == null || TextUtils.isEmpty(orderId) || TextUtils.isEmpty(productId)){
            return;
        }

        mSDKDao.updateProductDetails(orderId,productId,productName,productDescription);
    }

    /**
     * Writes the purchase data's developer payload against its order id through
     * updateDeveloperPayload. No row is deleted here.
     */
    public static void removeOrderData(ResupplyDao mSDKDao, StorePurchaseData storePurchaseData){
        if(mSDKDao == null || storePurchaseData == null){
            return;
        }

        mSDKDao.updateDeveloperPayload(storePurchaseData.getOrderId(),storePurchaseData.getDeveloperPayload());
    }

    public static OrderInfo getOrder(ResupplyDao mSDKDao,String transId){
        OrderInfo orderInfo = null;

        if(mSDKDao != null && !TextUtils.isEmpty(transId)){
            orderInfo = mSDKDao.getOrderInfoByTransId(transId);
        }

        return orderInfo;

    }

    public static void removeOrder(ResupplyDao mSDKDao, String transId){
        if(mSDKDao == null || TextUtils.isEmpty(transId)){
            return;
        }
        mSDKDao.deleteOrderInfoByTransId(transId);
    }

    /**
     * Stores jsonString through updateDeveloperPayload keyed by transId, the same DAO call that
     * removeOrderData makes with an order id.
     */
    public static void updateOrderInfo(ResupplyDao mSDKDao,String transId,String jsonString){
        if(mSDKDao == null || TextUtils.isEmpty(transId) || TextUtils.isEmpty(jsonString)){
            return;
        }

        mSDKDao.updateDeveloperPayload(transId,jsonString);
    }

    /**
     * Both ids are required. Returns whatever matchOrderInfo finds for the pair, or null when a
     * check fails.
     */
    public static OrderInfo queryOrder(ResupplyDao mSDKDao,String transId,String orderId){
        OrderInfo orderInfo = null;

        if(mSDKDao != null && !TextUtils.isEmpty(transId) && !TextUtils.isEmpty(orderId)){
            orderInfo = mSDKDao.matchOrderInfo(transId,orderId);
        }

        return orderInfo;
    }

    /**
     * Deletes the purchase data, whereas removeOrder deletes the order info.
     */
    public static void clearOrder(ResupplyDao mSDKDao,String orderId){
        if(mSDKDao != null && StringUtils.isNotEmpty(orderId)){
            mSDKDao.deletePurchaseDataByOrderId(orderId);
        }
    }

    public static void saveOrderData(ResupplyDao mSDKDao,StorePurchaseData purchaseData){
        if(mSDKDao != null && purchaseData != null){
            mSDKDao.insertStorePurchaseData(purchaseData);
        }
    }

    /**
     * Writes count through updateConsumeStatusByOrderId.
     */
    public static void saveOrderCount(ResupplyDao mSDKDao,String orderId,int count){
        if(mSDKDao == null || TextUtils.isEmpty(orderId)){
            return;
        }

        mSDKDao.updateConsumeStatusByOrderId(orderId,count);
    }

}
