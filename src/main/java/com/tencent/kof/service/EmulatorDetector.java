package com.tencent.kof.service;

import android.app.Activity;
import android.os.Build;

/**
 * Tells whether the game runs on an emulator, from the device's build product, once an activity
 * is bound.
 */
public class EmulatorDetector {
    private static final EmulatorDetector instance = new EmulatorDetector();
    private String emulatorName = "";

    public static EmulatorDetector getDefault() {
        return instance;
    }

    public void bind(Activity activity) {
        String product = Build.PRODUCT == null ? "" : Build.PRODUCT;
        boolean emulator = product.equals("sdk") || product.contains("_sdk") || product.contains("sdk_")
                || product.contains("vbox86p");
        emulatorName = emulator ? product : "";
    }

    public void unbind(Activity activity) {
        emulatorName = "";
    }

    public boolean isEmulator() {
        return !emulatorName.isEmpty();
    }

    /** The emulator's product name, or "" on a device. */
    public String getEmulatorName() {
        return emulatorName;
    }
}
