package com.lanrato.sylador.core.share;

import android.app.Activity;
import android.net.Uri;

import com.lanrato.sylador.core.callback.SDKCallback;
import com.lanrato.sylador.core.share.config.ShareConfig;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;

/**
 * Shares a game picture to a social app: with the app's award action when the publisher registered
 * one (the share earns the award), else with the app's plain handler. The game's callback gets
 * onResult(1) on success, else a code and "msg".
 */
public class ShareManager {
    private static final ShareManager INSTANCE = new ShareManager();

    /** Shares the picture on one app. */
    public interface SocialHandler {
        void share(Activity activity, Uri picture, SDKCallback callback);
    }

    /** Shares the picture on one app and asks the award of the share. */
    public interface ShareAction {
        void share(Activity activity, ShareConfig config, ShareAwardInfo awardInfo, Uri picture, SDKCallback callback);
    }

    private final Map<SocialType, SocialHandler> socialHandlers = new EnumMap<>(SocialType.class);
    private final Map<SocialType, ShareAction> shareActions = new EnumMap<>(SocialType.class);

    public static ShareManager getInstance() {
        return INSTANCE;
    }

    public void registerHandlers(Map<SocialType, SocialHandler> socialHandlers, Map<SocialType, ShareAction> shareActions) {
        this.socialHandlers.putAll(socialHandlers);
        this.shareActions.putAll(shareActions);
    }

    public void share(Activity activity, ShareConfig config, ShareAwardInfo awardInfo, SocialType type, Uri picture,
                      SDKCallback callback) {
        if (!config.isSupported(type)) {
            fail(callback, type + " is not supported");
        } else if (shareActions.containsKey(type)) {
            shareActions.get(type).share(activity, config, awardInfo, picture, callback);
        } else if (socialHandlers.containsKey(type)) {
            socialHandlers.get(type).share(activity, picture, callback);
        } else {
            fail(callback, "no handler for " + type);
        }
    }

    /** Answers the game with code 0 and the message. */
    public static void fail(SDKCallback callback, String msg) {
        Map<String, String> data = new HashMap<>();
        data.put("msg", msg);
        callback.onResult(0, data);
    }
}
