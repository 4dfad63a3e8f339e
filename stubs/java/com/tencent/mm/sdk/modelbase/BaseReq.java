/*
 * STAND-IN, for running here only: the old WeChat SDK name (com.tencent.mm.sdk), handing on to the
 * served WeChat open SDK (com.tencent.mm.opensdk) that took its place.
 */
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
    public String transaction;

    /** The same request in the open SDK's form, which IWXAPI sends. */
    public abstract com.tencent.mm.opensdk.modelbase.BaseReq toOpenSdk();
}
