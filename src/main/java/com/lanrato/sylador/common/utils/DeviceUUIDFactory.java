package com.lanrato.sylador.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * A stable id for this installation: made once (from the Android id where there is one, else at
 * random) and kept in the app's preferences.
 */
public class DeviceUUIDFactory {
    private static final String PREFS_FILE = "device_id.xml";
    private static final String PREFS_DEVICE_ID = "device_id";

    private final UUID uuid;

    public DeviceUUIDFactory(Context context) {
        SharedPreferences prefs = context.getApplicationContext().getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
        String id = prefs.getString(PREFS_DEVICE_ID, null);
        if (id == null) {
            String androidId = DevicesUtil.getAndroidID(context);
            id = (androidId.isEmpty() ? UUID.randomUUID()
                    : UUID.nameUUIDFromBytes(androidId.getBytes())).toString();
            prefs.edit().putString(PREFS_DEVICE_ID, id).apply();
        }
        uuid = UUID.fromString(id);
    }

    public UUID getDeviceUUID() {
        return uuid;
    }
}
