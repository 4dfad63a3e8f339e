/*
 * setPlatform, which returns this for chaining, holds the chosen platform. On share, the platform
 * is either rejected at once or the four share fields go to FacebookWrapper, whose success,
 * failure and cancel are relayed to the SocialCallback. This class never calls onError.
 */
package com.lanrato.sylador.core.social.manager;

import android.app.Activity;
import android.os.Bundle;

import com.lanrato.sylador.component.core.model.PlatformInfo;
import com.lanrato.sylador.core.social.callback.SocialCallback;
import com.lanrato.sylador.core.social.model.ShareParams;
import com.lanrato.sylador.functions.facebook.FacebookWrapper;

/**
 * Shares on a social platform (Facebook, through FacebookWrapper); the answer carries the post's id
 * ("postId").
 */
public class SocialManager {
    /**
     * Null until setPlatform runs; a share made before that fails with the message "no share on
     * null".
     */
    private PlatformInfo.Platform platform;

    public SocialManager setPlatform(PlatformInfo.Platform platform) {
        this.platform = platform;
        return this;
    }

    public void share(Activity activity, ShareParams params, final SocialCallback<Bundle> callback) {
        // Any platform other than FACEBOOK fails at once with code -1, and FacebookWrapper is
        // never called.
        if (platform != PlatformInfo.Platform.FACEBOOK) {
            callback.onFailure(-1, "no share on " + platform);
            return;
        }
        // Null fields go to FacebookWrapper as empty strings. For example, a ShareParams with only
        // link set sends "" for title, description and imageUrl.
        FacebookWrapper.getInstance().facebookShare(activity, nonNull(params.title), nonNull(params.description),
                nonNull(params.imageUrl), nonNull(params.link), new FacebookWrapper.FBCallback<String>() {
                    @Override
                    public void onSuccess(String postId) {
                        Bundle result = new Bundle();
                        result.putString("postId", postId);
                        callback.onSuccess(result);
                    }

                    @Override
                    public void onFailed(int status, String msg) {
                        callback.onFailure(status, msg);
                    }

                    @Override
                    public void onCancel() {
                        callback.onCancel();
                    }
                });
    }

    private static String nonNull(String s) {
        return s == null ? "" : s;
    }
}
