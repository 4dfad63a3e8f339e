package com.lanrato.sylador.core.purchase.business;

import com.lanrato.sylador.core.purchase.model.OrderInfo;
import com.lanrato.sylador.core.purchase.model.PurchaseInfo;
import com.lanrato.sylador.core.purchase.model.PurchaseProductDetails;

/**
 * Makes the SDK's order of a purchase request with the server's order id and the store's product.
 */
public interface PurchaseOrderBuilder {

    OrderInfo buildPurchaseOrder(String orderId, PurchaseInfo purchaseInfo, PurchaseProductDetails productDetails);
}
