/*
 * STAND-IN, for running here only: QQ connect's callback of a share or sign-in request.
 */
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
