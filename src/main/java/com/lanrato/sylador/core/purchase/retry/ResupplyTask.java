package com.lanrato.sylador.core.purchase.retry;

import com.lanrato.sylador.core.purchase.PurchaseParams;
import com.lanrato.sylador.core.purchase.model.DeliverResult;

/** One delivery of a purchase to the game's server, with the order's params. */
public interface ResupplyTask {
    DeliverResult execute(PurchaseParams purchaseParams);
}
