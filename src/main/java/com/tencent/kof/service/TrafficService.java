package com.tencent.kof.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The service the renderer stops when the game stops (GameRender.onStop); it serves no binding.
 */
public class TrafficService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
