package com.lanrato.sylador.core.purchase.support;

import com.lanrato.sylador.core.purchase.model.PurchaseInfo;
import com.lanrato.sylador.core.purchase.model.StorePurchaseData;
import com.lanrato.sylador.core.purchase.pur.chain.ActionChain;

import java.util.List;

/**
 * Checks the store's unconsumed purchases before a new purchase: 0 lets it go on; another status
 * is handed to handleLimitedPurchase, which steers the chain.
 */
public interface PurchaseResultChecker {

    int checkLimitedPurchase(PurchaseInfo purchaseInfo, List<StorePurchaseData> purchases);

    void handleLimitedPurchase(int status, ActionChain chain, List<StorePurchaseData> purchases);
}
