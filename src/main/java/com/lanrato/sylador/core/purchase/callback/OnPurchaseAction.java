package com.lanrato.sylador.core.purchase.callback;

/**
 * 针对封装的View层服务的发起
 * 将不同的服务的接口进行统一命名
 */
public interface OnPurchaseAction {

    /**
     * One shared entry name for each payment route started from the view layer.
     */
    public void onGooglePlayPayment();

    public void onThridPayment();

    /** The player closed the choice without paying; a route that cannot be left has nothing to do. */
    default void onCancel() {
    }
}
