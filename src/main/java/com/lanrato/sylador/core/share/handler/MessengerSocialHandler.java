package com.lanrato.sylador.core.share.handler;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.lanrato.sylador.core.callback.SDKCallback;
import com.lanrato.sylador.core.share.ShareManager;

import java.util.HashMap;

/**
 * Shares a picture in Facebook Messenger: hands the picture to the Messenger app (which answers
 * nothing back), or fails when it is not installed.
 */
public class MessengerSocialHandler implements ShareManager.SocialHandler {
    private static final String MESSENGER_PACKAGE = "com.facebook.orca";

    @Override
    public void share(Activity activity, Uri picture, SDKCallback callback) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        intent.setPackage(MESSENGER_PACKAGE);
        intent.putExtra(Intent.EXTRA_STREAM, picture);
        try {
            activity.startActivity(intent);
            callback.onResult(1, new HashMap<String, String>());
        } catch (ActivityNotFoundException e) {
            ShareManager.fail(callback, "please install Messenger app!");
        }
    }
}
