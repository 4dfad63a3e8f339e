package com.lanrato.sylador.core.purchase.business;

import com.lanrato.sylador.common.utils.StringUtils;
import com.lanrato.sylador.core.purchase.dao.PurchaseDao;
import com.lanrato.sylador.core.purchase.model.OrderInfo;
import com.lanrato.sylador.core.purchase.model.PurchaseInfo;
import com.lanrato.sylador.core.purchase.model.PurchaseProductDetails;
import com.lanrato.sylador.core.purchase.utils.PurchaseProductStore;

/**
 * The base of a publisher's purchase requests: the purchase store it keeps, the SDK's own order, and
 * the currency and price a request names when the game gave none (the store's, as last read).
 */
public abstract class BasePurchaseRequest implements PurchaseOrderDelegate {
    protected final PurchaseDao purchaseDao;

    public BasePurchaseRequest(PurchaseDao purchaseDao) {
        this.purchaseDao = purchaseDao;
    }

    @Override
    public OrderInfo buildOrder(String orderId, PurchaseInfo purchaseInfo, PurchaseProductDetails productDetails) {
        return PurchaseUtils.buildPurchaseModel(orderId, purchaseInfo, productDetails);
    }

    protected void prepareCurrency(PurchaseInfo purchaseInfo) {
        if (purchaseInfo == null || StringUtils.isNotEmpty(purchaseInfo.getTagCurrency())) {
            return;
        }
        PurchaseProductDetails details = PurchaseProductStore.getFromMemory(purchaseInfo.getProductId());
        if (details != null) {
            purchaseInfo.setTagCurrency(details.getCurrencyCode());
            purchaseInfo.setTagMoney(details.getPriceMicros());
        }
    }
}
