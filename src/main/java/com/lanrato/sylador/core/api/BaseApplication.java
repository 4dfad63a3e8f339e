package com.lanrato.sylador.core.api;

import android.content.Context;

/**
 * The application part of a publisher's SDK, created by SylaDorTransfer.getSylaDorApplication
 * and started by SylaDorApplication with the application context.
 */
public class BaseApplication {

    public void onCreate(Context context) {
    }
}
