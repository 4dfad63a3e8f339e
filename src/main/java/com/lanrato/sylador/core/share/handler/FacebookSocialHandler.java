/*
 * Adapts ShareManager's plain share to FacebookWrapper's photo share: it passes the picture's file
 * path and turns the three FBCallback outcomes into SDKCallback results.
 */
package com.lanrato.sylador.core.share.handler;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;

import com.lanrato.sylador.core.callback.SDKCallback;
import com.lanrato.sylador.core.share.ShareManager;
import com.lanrato.sylador.functions.facebook.FacebookWrapper;

import java.util.HashMap;
import java.util.Map;

/**
 * Shares a picture on Facebook (FacebookWrapper's photo share); the answer carries the post's id.
 */
public class FacebookSocialHandler implements ShareManager.SocialHandler {

    @Override
    public void share(Activity activity, Uri picture, final SDKCallback callback) {
        FacebookWrapper.getInstance().facebookSharePhoto(activity, picture.getPath(), new FacebookWrapper.FBCallback<Bundle>() {
            @Override
            public void onSuccess(Bundle data) {
                Map<String, String> result = new HashMap<>();
                // Every entry of the answer bundle is copied as a string, so a null value arrives
                // as "null".
                for (String key : data.keySet()) {
                    result.put(key, String.valueOf(data.get(key)));
                }
                callback.onResult(1, result);
            }

            @Override
            public void onFailed(int status, String msg) {
                // The wrapper's status is dropped; the game sees code 0 with the message.
                ShareManager.fail(callback, msg);
            }

            @Override
            public void onCancel() {
                // Cancel has no code of its own here: it reaches the game as the same code 0 as a
                // failure.
                ShareManager.fail(callback, "user cancel");
            }
        });
    }
}
