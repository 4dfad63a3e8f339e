package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

/**
 * Stand-in for Firebase Remote Config (not served). No config is ever fetched here, so, as Remote
 * Config does before its first fetch without in-app defaults, every string is "" and every boolean
 * false.
 */
public class FirebaseRemoteConfig {
    private static final FirebaseRemoteConfig INSTANCE = new FirebaseRemoteConfig();

    public static FirebaseRemoteConfig getInstance() {
        return INSTANCE;
    }

    public String getString(String key) {
        return "";
    }

    public boolean getBoolean(String key) {
        return false;
    }

    /** No config can be fetched: the task completes with nothing activated (false). */
    public Task<Boolean> fetchAndActivate() {
        return Tasks.forResult(false);
    }
}
