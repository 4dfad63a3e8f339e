package com.google.firebase.messaging;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.Iterator;
import java.util.UUID;

/**
 * Stand-in for Firebase Cloud Messaging (not served): no push service is reachable here, so this
 * plays the device's side of it. Started with the app (FirebaseInitProvider), it makes the device's
 * token once per installation, keeps it in the app's preferences and hands the new token to the
 * app's messaging service (the one its manifest declares for com.google.firebase.MESSAGING_EVENT),
 * as FCM does. receive stands for the push service sending the app a message.
 */
public class FirebaseMessaging {
    static final String ACTION_NEW_TOKEN = "com.google.firebase.messaging.NEW_TOKEN";
    static final String ACTION_RECEIVE = "com.google.android.c2dm.intent.RECEIVE";
    private static final String PREFS = "firebase_messaging_standin";
    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();

    private Context context;

    public static FirebaseMessaging getInstance() {
        return INSTANCE;
    }

    /** The app starts: a device without a token gets one, and the app's service hears of it. */
    public void start(Context context) {
        this.context = context.getApplicationContext();
        SharedPreferences prefs = this.context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        if (prefs.getString("token", null) == null) {
            String token = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("token", token).apply();
            deliver(new Intent(ACTION_NEW_TOKEN).putExtra("token", token));
        }
    }

    public Task<String> getToken() {
        String token = context == null ? null : context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString("token", null);
        return token == null ? Tasks.forException(new IOException("SERVICE_NOT_AVAILABLE")) : Tasks.forResult(token);
    }

    /** The push service sends the app a message: its data, a JSON object of strings. */
    public static void receive(String data) throws JSONException {
        JSONObject json = new JSONObject(data);
        Intent message = new Intent(ACTION_RECEIVE);
        for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
            String key = keys.next();
            message.putExtra(key, json.getString(key));
        }
        INSTANCE.deliver(message);
    }

    private void deliver(Intent event) {
        ResolveInfo service = context.getPackageManager().resolveService(
                new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(context.getPackageName()), 0);
        if (service != null) {
            context.startService(event.setClassName(context, service.serviceInfo.name));
        }
    }
}
