package com.lanrato.sylador.core.firebase;

import com.lanrato.sylador.common.log.LogHelper;
import com.lanrato.sylador.gm99.notification.GM99FirebaseManager;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class SdkFirebaseMessagingService extends FirebaseMessagingService {

    public static final String TAG = SdkFirebaseMessagingService.class.getSimpleName();

    @Override
    public void onMessageReceived(RemoteMessage message) {
        super.onMessageReceived(message);
    }

    @Override
    public void onNewToken(String newToken) {
        super.onNewToken(newToken);
        LogHelper.d(TAG, "onNewToken:" + newToken);

        // Each refreshed token goes to the push manager with this service as the Context; this
        // class keeps no copy of it.
        GM99FirebaseManager.getInstance().onNewToken(this, newToken);
    }


}
