package com.tencent.qgame.livesdk.bridge;

import android.content.Context;

import com.tencent.qgame.live.data.model.VideoDanmaku;
import com.tencent.qgame.live.listener.ErrorCodeListener;
import com.tencent.qgame.live.listener.OnLiveStatusChangedListener;
import com.tencent.qgame.livesdk.webview.Account;
import com.tencent.qgame.livesdk.webview.ShareContent;

import java.util.List;

/**
 * Bridge whose listeners forward every callback to native code through {@link ListenerHelper}.
 */
public class QGameJniBridge extends QGameBridge {
    /**
     * QGameJniBridge constructor
     *
     * @param context The {@link Context} of App.
     * @param appId   Qgame registered app id.
     * @param appKey  Qgame registered app idKey.
     * @param gameId  Qgame registered game id.
     * @param liveId  Qgame registered live id.
     * @param channel App channel.
     */
    public QGameJniBridge(Context context, String appId, String appKey, int gameId, int liveId, int channel) {
        super(context, appId, appKey, gameId, liveId, channel);
    }

    /**
     * QGameJniBridge constructor
     *
     * @param context The {@link Context} of App.
     * @param appId   Qgame registered app id.
     * @param appKey  Qgame registered app idKey.
     * @param gameId  Qgame registered game id.
     * @param liveId  Qgame registered live id.
     * @param channel App channel.
     * @param gameBitrate Game bitrate.
     */
    public QGameJniBridge(Context context, String appId, String appKey, int gameId, int liveId, int channel,
                          int gameBitrate) {
        super(context, appId, appKey, gameId, liveId, channel, gameBitrate);
    }

    /**
     * QGameJniBridge constructor
     *
     * @param context The {@link Context} of App.
     * @param appId   Qgame registered app id.
     * @param appKey  Qgame registered app idKey.
     * @param gameId  Qgame registered game id.
     * @param liveId  Qgame registered live id.
     * @param channel App channel.
     * @param gameBitrate Game bitrate.
     * @param audioBitrate Audio bitrate.
     */
    public QGameJniBridge(Context context, String appId, String appKey, int gameId, int liveId,
                          int channel, int gameBitrate, int audioBitrate) {
        super(context, appId, appKey, gameId, liveId, channel, gameBitrate, audioBitrate);
    }

    /**
     * Registers an account listener that asks native code for the account each time one is
     * requested; nothing is cached on the Java side. The result is whatever the base setup
     * returns.
     */
    public boolean setup() {
        return super.setup(new UserAccountListener() {
            @Override
            public Account getUserAccount() {
                return ListenerHelper.nativeGetUserAccount();
            }
        });
    }

    /**
     * Installs the same native-backed account lookup as setup, without running setup again.
     */
    public void setUserAccountListener() {
        super.setUserAccountListener(new UserAccountListener() {
            @Override
            public Account getUserAccount() {
                return ListenerHelper.nativeGetUserAccount();
            }
        });
    }

    /**
     * Each setter below takes no arguments: it builds a new listener whose callbacks go straight
     * to the matching native method, so these listeners hold no state of their own. The comment
     * list is forwarded as received.
     */
    public void setCommentReceiveListener() {
        super.setCommentReceiveListener(new CommentReceiveListener() {
            @Override
            public void onCommentReceive(List<VideoDanmaku> danmaku) {
                ListenerHelper.nativeOnCommentReceive(danmaku);
            }
        });
    }

    public void setLiveStatusChangedListener() {
        super.setLiveStatusChangedListener(new OnLiveStatusChangedListener() {
            @Override
            public void onLiveStatusChanged(int status) {
                ListenerHelper.nativeOnLiveStatusChanged(status);
            }
        });
    }

    public void setShareListener() {
        super.setShareListener(new ShareListener() {
            @Override
            public void share(ShareContent shareContent) {
                ListenerHelper.nativeShare(shareContent);
            }
        });
    }

    /**
     * The error code and message reach native code unchanged, including a null message if one is
     * passed.
     */
    public void setErrorCodeListener() {
        super.setErrorCodeListener(new ErrorCodeListener() {
            @Override
            public void onResult(int errorCode, String msg) {
                ListenerHelper.nativeOnError(errorCode, msg);
            }
        });
    }

    public void setWebViewStatusChangedListener() {
        super.setWebViewStatusChangedListener(new WebViewStatusChangedListener() {
            @Override
            public void onWebViewStatusChanged(int status) {
                ListenerHelper.nativeOnWebViewStatusChanged(status);
            }
        });
    }

    /**
     * Base teardown runs first and native teardown only afterwards, so the native side is still
     * set up while the base class shuts down.
     */
    @Override
    public void tearDown() {
        super.tearDown();

        ListenerHelper.nativeTearDown();
    }
}
