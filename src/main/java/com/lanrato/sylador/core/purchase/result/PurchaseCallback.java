package com.lanrato.sylador.core.purchase.result;

import java.util.Map;

/**
 * The answer of a purchase step or flow: its data, a failure, a cancel by the player, or an error
 * with details.
 */
public interface PurchaseCallback<T> {

    void onSuccess(T data);

    void onFailure(int errorCode, String errorMsg);

    void onCancel();

    void onError(int errorCode, String errorMsg, Map<String, Object> extras);
}
