/* STAND-IN for the WNS library's Application base (see com.tencent.base.Global): it sets up Global. */
package com.tencent.base;

import android.app.Application;

public class BaseApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        Global.init(this, null);
    }
}
