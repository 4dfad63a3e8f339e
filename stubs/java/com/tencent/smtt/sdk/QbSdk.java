/*
 * STAND-IN, for running here only: the X5 web view SDK's kernel facts. Here the pages run on the
 * system web view (see WebView), so no X5 kernel is installed: version 0.
 */
package com.tencent.smtt.sdk;

import android.content.Context;

public class QbSdk {
    public static int getTbsVersion(Context context) {
        return 0;
    }
}
