/*
 * Application subclass whose onCreate only passes the context on to BaseApplication, adding no
 * startup work.
 */
package com.lanrato.sylador.gm99;

import android.content.Context;

import com.lanrato.sylador.core.api.BaseApplication;

/**
 * 自定义Application
 */
public class GM99Application extends BaseApplication {

    /**
     * Holds the simple class name, "GM99Application".
     */
    public static final String TAG = GM99Application.class.getSimpleName();

    /**
     * @param context 上下文
     */
    @Override
    public void onCreate(Context context) {
        super.onCreate(context);
    }

}
