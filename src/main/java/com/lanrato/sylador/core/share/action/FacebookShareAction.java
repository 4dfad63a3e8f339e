/*
 * Adapts ShareManager's award share to FacebookShare. It builds a settings bundle from the
 * ShareConfig, initializes the shared FacebookShare instance, starts the image share with the
 * award and role ids, and turns FacebookShare's status code into the game's result code.
 */
package com.lanrato.sylador.core.share.action;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;

import com.lanrato.sylador.core.callback.SDKCallback;
import com.lanrato.sylador.core.constant.StatusCode;
import com.lanrato.sylador.core.facebook.share.FacebookShare;
import com.lanrato.sylador.core.share.ShareAwardInfo;
import com.lanrato.sylador.core.share.ShareManager;
import com.lanrato.sylador.core.share.config.ShareConfig;

import java.util.HashMap;
import java.util.Map;

/**
 * Shares a game picture on Facebook with its award, through FacebookShare (upload, share content,
 * Facebook share, award request) on the publisher's share server.
 */
public class FacebookShareAction implements ShareManager.ShareAction {

    @Override
    public void share(Activity activity, ShareConfig config, ShareAwardInfo awardInfo, Uri picture, final SDKCallback callback) {
        Bundle settings = new Bundle();
        settings.putString("FBSOCIAL_APP_HOST", config.getBaseUrl());
        settings.putString("SECRETKEY", config.getSecretKey());
        // init runs on every share, so the shared FacebookShare instance uses the config passed to
        // this call.
        FacebookShare.getInstance().init(settings);
        FacebookShare.getInstance().facebookShareWithImage(activity, awardInfo.getAwardId(), awardInfo.getServerId(),
                awardInfo.getRoleId(), awardInfo.getRoleName(), picture.getPath(), new FacebookShare.ShareCallback() {
                    @Override
                    public void onFinished(int code, String msg) {
                        Map<String, String> result = new HashMap<>();
                        result.put("msg", msg);
                        // StatusCode.SUCCESS becomes 1, the success code the other handlers send.
                        // Any other code reaches the game unchanged, with FacebookShare's message
                        // under "msg".
                        callback.onResult(code == StatusCode.SUCCESS ? 1 : code, result);
                    }
                });
    }
}
