/* STAND-IN for the WNS client library (see WnsService): a call's outcome; wnsCode 0 is success. */
package com.tencent.wns.client.inte;

public interface IWnsResult {
    int getWnsCode();

    interface IWnsBindResult extends IWnsResult {
    }

    interface IWnsUnbindResult extends IWnsResult {
    }

    interface IWnsTransferResult extends IWnsResult {
        byte[] getBusiBuffer();
    }
}
