package com.lanrato.sylador.core.resupply.callback;

/** The outcome of one re-delivery of a purchase (ResupplyManager's delivery tasks). */
public interface ResponseCallback<T> {
    void onResupplySuccess(T response);

    void onResupplyCancel();

    void onResupplyFailure(String errorMsg);
}
