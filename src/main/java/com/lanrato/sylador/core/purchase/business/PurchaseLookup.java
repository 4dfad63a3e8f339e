package com.lanrato.sylador.core.purchase.business;

import com.lanrato.sylador.common.utils.StringUtils;
import com.lanrato.sylador.core.purchase.PurchaseParams;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Who answers a purchase's order and delivery, by the purchase's type: a flow registers its
 * PurchaseParams under its purchase type, and the purchase business that checks the store's history
 * answers for the rest (the resupply of a purchase whose type is not known).
 */
public final class PurchaseLookup {

    private static final Map<String, PurchaseParams> PARAMS = new ConcurrentHashMap<>();
    private static volatile PurchaseParams defaultParams;

    private PurchaseLookup() {
    }

    /** An empty type makes the params the default answer. */
    static void register(String purchaseType, PurchaseParams params) {
        if (StringUtils.isEmpty(purchaseType)) {
            defaultParams = params;
        } else {
            PARAMS.put(purchaseType, params);
        }
    }

    public static PurchaseParams lookup(String purchaseType) {
        PurchaseParams params = StringUtils.isEmpty(purchaseType) ? null : PARAMS.get(purchaseType);
        return params != null ? params : defaultParams;
    }
}
