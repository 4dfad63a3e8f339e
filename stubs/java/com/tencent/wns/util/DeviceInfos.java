/* STAND-IN for the WNS library (see com.tencent.wns.client.inte.WnsService): this device, as text. */
package com.tencent.wns.util;

import android.os.Build;

public class DeviceInfos {
    private static final DeviceInfos INSTANCE = new DeviceInfos();

    public static DeviceInfos getInstance() {
        return INSTANCE;
    }

    /** model, OS release and API level; with the brand and device too when full is true. */
    public String getSimpleDeviceInfos(boolean full) {
        String s = "model=" + Build.MODEL + "&os=" + Build.VERSION.RELEASE + "&api=" + Build.VERSION.SDK_INT;
        return full ? s + "&brand=" + Build.BRAND + "&device=" + Build.DEVICE : s;
    }
}
