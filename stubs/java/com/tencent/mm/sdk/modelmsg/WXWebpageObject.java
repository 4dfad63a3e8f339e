/*
 * STAND-IN, for running here only: the old WeChat SDK name (com.tencent.mm.sdk), handing on to the
 * served WeChat open SDK (com.tencent.mm.opensdk) that took its place.
 */
package com.tencent.mm.sdk.modelmsg;

public class WXWebpageObject extends com.tencent.mm.opensdk.modelmsg.WXWebpageObject {
}
