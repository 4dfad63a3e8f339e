/*
 * Base callback with empty default hooks, so subclasses override only the events they need.
 */
package com.lanrato.sylador.core.callback;

import java.util.Map;

public abstract class ResultCallback {
    public void onResult(int code, Map<String, String> map) {
    }

    public void onViewShow() {
    }

    public void onViewDismiss() {
    }
}
