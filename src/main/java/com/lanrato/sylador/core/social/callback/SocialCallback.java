package com.lanrato.sylador.core.social.callback;

import java.util.Map;

/**
 * The answer of a social platform action: its result, a cancel by the player, a failure, or an
 * error with details.
 */
public interface SocialCallback<T> {

    void onSuccess(T result);

    void onCancel();

    void onFailure(int code, String msg);

    void onError(int code, String msg, Map<String, Object> data);
}
