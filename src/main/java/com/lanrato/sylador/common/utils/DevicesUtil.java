package com.lanrato.sylador.common.utils;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Build;
import android.provider.Settings;

import java.util.Locale;
import java.util.TimeZone;

/**
 * What the SDK reports about the device in its requests.
 */
public class DevicesUtil {

    /** The platform the requests name as "device". */
    public static String getDeviceType() {
        return "android";
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    public static String getAndroidID(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    /** No IMEI is readable without a phone permission the app does not ask for: the Android id stands. */
    public static String getDeviceId(Context context) {
        return getAndroidID(context);
    }

    public static String getTimeZone() {
        return TimeZone.getDefault().getID();
    }

    /** The battery level in percent, "" when the system does not tell it. */
    public static String getBatteryStatus(Context context) {
        Intent battery = context.getApplicationContext()
                .registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (battery == null) {
            return "";
        }
        int level = battery.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = battery.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
        return level < 0 || scale <= 0 ? "" : String.valueOf(level * 100 / scale);
    }

    public static String getSystemLanguage() {
        return Locale.getDefault().getLanguage();
    }

    public static String getSystemCountry() {
        return Locale.getDefault().getCountry();
    }

    public static String getOSVersion() {
        return Build.VERSION.RELEASE;
    }
}
