package com.lanrato.sylador.core.firebase.api;

import android.app.Activity;

import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

/**
 * The SDK's door to Firebase: fetches the remote config and hands it over once it is active, and
 * gets the device's messaging token.
 */
public class FirebaseWrapper {
    private static final FirebaseWrapper INSTANCE = new FirebaseWrapper();

    public interface RemoteConfigCallback {
        void onComplete(FirebaseRemoteConfig remoteConfig);
    }

    public interface ResultCallback<T> {
        void onSuccess(T result);

        void onFailed(int errCode, String msg);
    }

    public static FirebaseWrapper getInstance() {
        return INSTANCE;
    }

    /** Fetches and activates the remote config; the callback gets it whether the fetch brought news or not. */
    public void initAndUpdateRemoteConfigCallback(Activity activity, final RemoteConfigCallback callback) {
        final FirebaseRemoteConfig remoteConfig = FirebaseRemoteConfig.getInstance();
        remoteConfig.fetchAndActivate().addOnCompleteListener(task -> callback.onComplete(remoteConfig));
    }

    public void getInstanceId(Activity activity, final ResultCallback<String> callback) {
        FirebaseMessaging.getInstance().getToken().addOnCompleteListener(activity, task -> {
            if (task.isSuccessful()) {
                callback.onSuccess(task.getResult());
            } else {
                callback.onFailed(-1, String.valueOf(task.getException()));
            }
        });
    }
}
