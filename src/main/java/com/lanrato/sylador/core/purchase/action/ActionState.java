package com.lanrato.sylador.core.purchase.action;

import java.util.Map;

/**
 * Where a purchase step reports to: the step finished (with its result code: 1 success, 2 error,
 * 0 failure, -1 cancel), or the flow goes on with the given parameters (from the given step).
 */
public interface ActionState {

    void finished(String step, int resultCode, int statusCode, String errorMsg, Map<String, Object> ext);

    void proceed(Object params);

    void proceed(Object params, int callIndex);
}
