package com.lanrato.sylador.core.licensing;

/**
 * The answer of a Play licensing check: allowed, refused (with the policy's reason), or an error.
 */
public interface LicenseCallback {

    void allow(int reason);

    void dontAllow(int reason);

    void applicationError(int errorCode);
}
