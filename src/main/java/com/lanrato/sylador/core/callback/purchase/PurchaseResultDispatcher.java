package com.lanrato.sylador.core.callback.purchase;

import android.content.Context;

/**
 * One stage of a purchase result's way to the game: it processes the result, then hands it to the next
 * stage; after the last stage the result reaches the game's callback.
 */
public abstract class PurchaseResultDispatcher {

    protected final Context context;
    private final PurchaseResultDispatcher next;

    public PurchaseResultDispatcher(Context context, PurchaseResultDispatcher next) {
        this.context = context;
        this.next = next;
    }

    public void dispatch(PurchaseResult purchaseResult) {
        onProcess(purchaseResult);
    }

    protected int onProcess(PurchaseResult purchaseResult) {
        if (next != null) {
            return next.onProcess(purchaseResult);
        }
        purchaseResult.deliver();
        return purchaseResult.returnCode;
    }
}
