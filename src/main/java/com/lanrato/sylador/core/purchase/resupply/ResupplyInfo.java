/*
 * Pairs an order with its store purchase data so that both travel as one value through the
 * resupply code.
 */
package com.lanrato.sylador.core.purchase.resupply;

import com.lanrato.sylador.core.purchase.model.OrderInfo;
import com.lanrato.sylador.core.purchase.model.StorePurchaseData;

/***
 * 订单实体与内购原始数据实体的组合，分别保存
 */
public class ResupplyInfo {

    private OrderInfo orderInfo;
    private StorePurchaseData purchaseData;

    public ResupplyInfo() {
    }

    public ResupplyInfo(OrderInfo orderInfo, StorePurchaseData purchaseData) {
        this.orderInfo = orderInfo;
        this.purchaseData = purchaseData;
    }

    public void setOrderInfo(OrderInfo orderInfo) {
        this.orderInfo = orderInfo;
    }

    public void setPurchaseData(StorePurchaseData purchaseData) {
        this.purchaseData = purchaseData;
    }

    public OrderInfo getOrderInfo() {
        return orderInfo;
    }

    public StorePurchaseData getPurchaseData() {
        return purchaseData;
    }

    @Override
    public boolean equals(Object obj) {
        boolean result = true;

        if(!(obj instanceof ResupplyInfo)){
            result = super.equals(obj);
        }else {
            ResupplyInfo info = (ResupplyInfo)obj;
            // equal when either the purchase order ids or the order infos match
            if(info.getPurchaseData() != null && purchaseData != null
                    && purchaseData.getOrderId().equals(info.getPurchaseData().getOrderId())) {
                return result;
            }

            if(info.getOrderInfo() != null && orderInfo != null
                    && orderInfo.getTransId().equals(info.getOrderInfo().getTransId())) {
                return result;
            }

            // Neither id pair matched, or one side lacked the data needed to compare.
            result = false;
        }
        return result;
    }

    /**
     * Equality may rest on either id alone, so only a hash shared by all infos stays
     * consistent with equals.
     */
    @Override
    public int hashCode() {
        return 0;
    }

    @Override
    public String toString() {
        return "ResupplyInfo{" +
                "\norderInfo=" + orderInfo +
                ",\nstorePurchaseData=" + purchaseData +
                "\n}";
    }
}
