package com.lanrato.sylador.core;

import android.app.Application;

/**
 * The base Application of a game that uses the SylaDor SDK: hands the application to
 * SylaDorApplicationProxy, which then knows it and the activity in front.
 */
public class SylaDorApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        SylaDorApplicationProxy.init(this);
    }
}
