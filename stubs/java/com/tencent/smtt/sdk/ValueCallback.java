/* STAND-IN for the X5 SDK (see WebView): the system's value callback. */
package com.tencent.smtt.sdk;

public interface ValueCallback<T> extends android.webkit.ValueCallback<T> {
}
