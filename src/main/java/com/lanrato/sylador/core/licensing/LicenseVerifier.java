package com.lanrato.sylador.core.licensing;

import android.content.Context;

import com.lanrato.sylador.core.model.SdkContext;
import com.google.android.vending.licensing.AESObfuscator;
import com.google.android.vending.licensing.LicenseChecker;
import com.google.android.vending.licensing.LicenseCheckerCallback;
import com.google.android.vending.licensing.ServerManagedPolicy;

public class LicenseVerifier {
    private LicenseChecker licenseChecker;

    /**
     * @param salt Generate by the developer
     * @param publicKey Default (Android Market/Developer Console)
     */
    public LicenseVerifier(Context context, byte[] salt, String publicKey) {
        String deviceId = SdkContext.getInstance().getDeviceId();
        String packageName = SdkContext.getInstance().getPackageName();
        ServerManagedPolicy policy = new ServerManagedPolicy(context, new AESObfuscator(salt, packageName, deviceId));
        // Construct the LicenseChecker with the Policy
        licenseChecker = new LicenseChecker(context, policy, publicKey);
    }

    /**
     * check the game license if official from google play store
     * @param callback
     */
    public void checkLicense(final LicenseCallback callback) {
        // With a null callback no license check is started at all.
        if (callback != null) {
            licenseChecker.checkAccess(new LicenseCheckerCallback() {
                @Override
                public void allow(int reason) {
                    callback.allow(reason);
                }

                @Override
                public void dontAllow(int reason) {
                    callback.dontAllow(reason);
                }

                @Override
                public void applicationError(int errorCode) {
                    callback.applicationError(errorCode);
                }
            });
        }

    }

}
