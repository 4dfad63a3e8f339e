package com.lanrato.sylador.core.purchase;

import com.lanrato.sylador.core.purchase.model.PurchaseInfo;
import com.lanrato.sylador.core.purchase.model.PurchaseProductDetails;
import com.lanrato.sylador.core.purchase.utils.PurchaseProductStore;
import com.lanrato.sylador.core.purchase.business.PurchaseFlowManager;
import com.lanrato.sylador.core.purchase.result.PurchaseCallback;
import com.lanrato.sylador.core.purchase.support.PurchaseListener;
import com.lanrato.sylador.core.purchase.support.PurchaseResultChecker;

/**
 * One purchase flow's state, shared by every link of its action chain: what is bought, who answers
 * the order and delivery (PurchaseParams), the step hooks, the checker, the result's callback, and whether the player cancelled. finish() ends it at PurchaseFlowManager.
 */
public class PurchaseFlow {

    private final PurchaseInfo purchaseInfo;
    private final PurchaseParams purchaseParams;
    private final PurchaseListener purchaseListener;
    private final PurchaseResultChecker resultChecker;
    private final PurchaseCallback resultCallback;
    private volatile boolean userCanceled;

    public PurchaseFlow(PurchaseInfo purchaseInfo, PurchaseParams purchaseParams, PurchaseListener purchaseListener,
                        PurchaseResultChecker resultChecker, PurchaseCallback resultCallback) {
        this.purchaseInfo = purchaseInfo;
        this.purchaseParams = purchaseParams;
        this.purchaseListener = purchaseListener;
        this.resultChecker = resultChecker;
        this.resultCallback = resultCallback;
    }

    public PurchaseInfo getPurchaseInfo() {
        return purchaseInfo;
    }

    public PurchaseParams getPurchaseParams() {
        return purchaseParams;
    }

    /**
     * The product as the SDK last read it from the store (its price and currency), or only its id
     * when it was never read.
     */
    public PurchaseProductDetails getProductInfo() {
        PurchaseProductDetails details = PurchaseProductStore.getFromMemory(purchaseInfo.getProductId());
        if (details == null) {
            details = new PurchaseProductDetails(purchaseInfo.getPlatform());
            details.setProductId(purchaseInfo.getProductId());
            details.setPriceMicros("");
            details.setCurrencyCode("");
        }
        return details;
    }

    public PurchaseListener getPurchaseListener() {
        return purchaseListener;
    }

    public PurchaseResultChecker getResultChecker() {
        return resultChecker;
    }

    public PurchaseCallback getResultCallback() {
        return resultCallback;
    }

    public boolean isUserCanceled() {
        return userCanceled;
    }

    /** The player left the purchase: the chain stops before its next cancelable step. */
    public void cancel() {
        userCanceled = true;
    }

    public void finish() {
        PurchaseFlowManager.getInstance().remove(this);
    }
}
