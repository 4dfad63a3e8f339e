package com.lanrato.sylador.core.dialog.handler;

import android.app.Activity;

import com.lanrato.sylador.core.callback.RequestCallback;

/**
 * What a login dialog asks of its screen: register an account, open the service terms and the
 * privacy policy.
 */
public interface DialogHandler {
    void register(Activity activity, String username, String pwd, RequestCallback callback);

    void openServiceTerms(Activity activity);

    void openPrivacyPolicy(Activity activity);
}
