/*
 * Keeps the push and remote-config values in one shared-preferences file through
 * ApplicationPrefUtils, each under its own key. A single shared instance serves all callers, and
 * each call takes the context to reach the file. Reading a value never saved gives a default: an
 * empty string for texts and 0 for the count and the time.
 */
package com.lanrato.sylador.core.firebase.storage;

import android.content.Context;

import com.lanrato.sylador.common.utils.ApplicationPrefUtils;

/**
 * What the SDK keeps for its push and remote config features: the player's id, the messaging token,
 * the notification that opened the game, the notice dialog's count and time, and the remote
 * config's condition events.
 */
public class FirebaseConfigStore {
    /**
     * Every key below lives in this one file, so two keys must not share a name.
     */
    private static final String SP_STORAGE = "SYLADOR_FIREBASE_SP_STORAGE";
    private static final FirebaseConfigStore INSTANCE = new FirebaseConfigStore();

    public static FirebaseConfigStore getInstance() {
        return INSTANCE;
    }

    public void saveUserId(Context context, String userId) {
        // The user id is only written here; no getter in this class reads it back.
        ApplicationPrefUtils.setString(context, SP_STORAGE, "PREF_USER_ID", userId);
    }

    public String getFirebaseToken(Context context) {
        return ApplicationPrefUtils.getString(context, SP_STORAGE, "PREF_FIREBASE_TOKEN", "");
    }

    public void saveFirebaseToken(Context context, String token) {
        ApplicationPrefUtils.setString(context, SP_STORAGE, "PREF_FIREBASE_TOKEN", token);
    }

    public String getNotificationData(Context context) {
        return ApplicationPrefUtils.getString(context, SP_STORAGE, "PREF_NOTIFICATION_DATA", "");
    }

    public void saveNotificationData(Context context, String data) {
        ApplicationPrefUtils.setString(context, SP_STORAGE, "PREF_NOTIFICATION_DATA", data);
    }

    public int getNoticeShowCount(Context context) {
        return ApplicationPrefUtils.getInt(context, SP_STORAGE, "PREF_NOTICE_SHOW_COUNT", 0);
    }

    public void setNoticeShowCount(Context context, int count) {
        ApplicationPrefUtils.setInt(context, SP_STORAGE, "PREF_NOTICE_SHOW_COUNT", count);
    }

    public long getLastNoticeShowTime(Context context) {
        // Stays 0 until setLastNoticeShowTime is called, just as the show count starts from 0.
        return ApplicationPrefUtils.getLong(context, SP_STORAGE, "PREF_LAST_NOTICE_SHOW_TIME", 0L);
    }

    public void setLastNoticeShowTime(Context context, long time) {
        ApplicationPrefUtils.setLong(context, SP_STORAGE, "PREF_LAST_NOTICE_SHOW_TIME", time);
    }

    public String getConditionEvent(Context context) {
        return ApplicationPrefUtils.getString(context, SP_STORAGE, "PREF_CONDITION_EVENT", "");
    }

    public void saveConditionEvent(Context context, String json) {
        // The conditions are kept as one JSON string; parsing is left to the caller.
        ApplicationPrefUtils.setString(context, SP_STORAGE, "PREF_CONDITION_EVENT", json);
    }
}
