/* STAND-IN for the WNS client library (see WnsService): the callbacks of its calls. */
package com.tencent.wns.client.inte;

public interface IWnsCallback {
    interface WnsBindCallback {
        void onBindFinished(IWnsResult.IWnsBindResult result);
    }

    interface WnsUnbindCallback {
        void onUnbindFinished(IWnsResult.IWnsUnbindResult result);
    }

    interface WnsTransferCallback {
        void onTransferFinished(IWnsResult.IWnsTransferResult result);
    }
}
