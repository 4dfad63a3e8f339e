package com.lanrato.sylador.core;

import android.app.Application;

import com.lanrato.sylador.core.route.SylaDorTransfer;

/**
 * The base Application of a game that uses the SylaDor SDK: hands the application to
 * SylaDorApplicationProxy, which then knows it and the activity in front, and starts the
 * publisher's application part ("gm99", SDKConfig.PTCODE).
 */
public class SylaDorApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        SylaDorApplicationProxy.init(this);
        SylaDorTransfer.getSylaDorApplication("gm99").onCreate(this);
    }
}
