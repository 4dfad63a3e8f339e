/* STAND-IN for Sonic (see SonicRuntime): what a session asks of the web view it is bound to. */
package com.tencent.sonic.sdk;

import android.os.Bundle;

public interface SonicSessionClient {
    void loadUrl(String url, Bundle extraData);

    void loadDataWithBaseUrl(String baseUrl, String data, String mimeType, String encoding, String historyUrl);

    void clearHistory();

    void callJavaScript(Object callback, Bundle options, String rsp);
}
