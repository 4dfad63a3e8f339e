/*
 * STAND-IN for the WNS library's push service base (see com.tencent.wns.client.inte.WnsService):
 * the service the library binds to hand the app its pushes; the stand-in server sends none.
 */
package com.tencent.wns.ipc;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.tencent.wns.client.data.PushData;

public abstract class AbstractPushService extends Service {
    public abstract boolean onPushReceived(PushData[] pushDatas);

    @Override
    public IBinder onBind(Intent intent) {
        return new Binder();
    }
}
