/*
 * Turns a ShareStructQQ into the key-value Bundle the QQ SDK expects and starts a QQ or QZone
 * share. share switches on the struct's shareType and checks that its class has the fields that
 * type needs. It then stores the struct's listener on the shared QQManager, so onReceiveResult can
 * deliver the outcome, and calls one of four senders. The senders differ in which bundle keys they
 * fill, and each passes the same listener again directly to the SDK call.
 */
package com.tencent.qgame.livesdk.share;

import android.app.Activity;
import android.os.Bundle;

import com.tencent.qgame.live.util.LiveLog;
import com.tencent.qgame.livesdk.live_media.LiveBroadcastManager;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;

import java.util.ArrayList;

public class ShareQQ {

    private static final String TAG = "ShareQQ";
    private Tencent mTencent;
    private Activity mActivity;

    /**
     * Takes the SDK instance from the QQManager singleton, using the current game id. Since the
     * singleton keeps its first instance, this id only matters on the very first call.
     */
    public ShareQQ(Activity context) {
        mActivity = context;
        String gameId = LiveBroadcastManager.instance().getGameId();
        QQManager qManager = QQManager.getInstance(context.getApplicationContext(), gameId);
        mTencent = qManager.getTencent();
    }

    public void share(Share.ShareStruct struct) {

        if (struct instanceof ShareStructQQ) {
            // Example: shareWebPageToQZone sets 1000, so the QZone case runs shareToQZone. A
            // shareType with no case falls to default and does nothing, with no log.
            int shareType = ((ShareStructQQ) struct).shareType;

            switch (shareType) {
                // If the struct lacks the subclass this type needs, an error is only logged; no
                // share is sent and no listener is installed.
                case Share.SHARE_TO_QQ_TYPE_AUDIO:
                    if (struct instanceof AudioShareStructQQ) {
                        QQManager qManagerAudio = QQManager.getInstance(mActivity,
                                LiveBroadcastManager.instance().getGameId());
                        qManagerAudio.setQQListener(((ShareStructQQ) struct).getShareListener());
                        shareAudio((AudioShareStructQQ) struct);
                    } else {
                        LiveLog.e(TAG, "shareAudio struct ClassType Error");
                    }
                    break;
                case Share.SHARE_TO_QQ_TYPE_IMAGE:
                    if (struct instanceof LocalImageShareStructQQ) {
                        QQManager qManagerImage = QQManager.getInstance(mActivity,
                                LiveBroadcastManager.instance().getGameId());
                        qManagerImage.setQQListener(((ShareStructQQ) struct).getShareListener());
                        shareLocalImage((LocalImageShareStructQQ) struct);
                    } else {
                        LiveLog.e(TAG, "shareLocalImage struct ClassType Error");
                    }
                    break;
                case Share.SHARE_TO_QZONE_TYPE_IMAGE_TEXT:
                    if (struct instanceof DefaultShareStructQQ) {
                        QQManager qManagerQZone = QQManager.getInstance(mActivity,
                                LiveBroadcastManager.instance().getGameId());
                        qManagerQZone.setQQListener(((ShareStructQQ) struct).getShareListener());
                        shareToQZone((DefaultShareStructQQ) struct);
                    } else {
                        LiveLog.e(TAG, "shareToQZone struct ClassType Error");
                    }
                    break;
                case Share.SHARE_TO_QQ_TYPE_DEFAULT:
                // DEFAULT and APP use the same sender; shareDefault copies shareType into
                // req_type, so the SDK still sees which of the two was chosen.
                case Share.SHARE_TO_QQ_TYPE_APP:
                    if (struct instanceof DefaultShareStructQQ) {
                        QQManager qManagerDefault = QQManager.getInstance(mActivity,
                                LiveBroadcastManager.instance().getGameId());
                        qManagerDefault.setQQListener(((ShareStructQQ) struct).getShareListener());
                        shareDefault((DefaultShareStructQQ) struct);
                    } else {
                        LiveLog.e(TAG, "shareToQQDefault struct ClassType Error");
                    }
                    break;
                default:
                    break;
            }
        }
    }

    public void shareDefault(DefaultShareStructQQ params) {
        if (null != params) {
            Bundle nowParams = new Bundle();
            nowParams.putInt("req_type", params.shareType);
            nowParams.putString("title", params.title);
            nowParams.putString("summary", params.summary);
            // targetUrl is added only when set, while the other strings are put even when null.
            if (params.targetUrl != null) {
                nowParams.putString("targetUrl", params.targetUrl);
            }
            nowParams.putString("imageUrl", params.imageUrl);
            nowParams.putString("appName", params.source);
            nowParams.putInt("cflag", params.ext);

            mTencent.shareToQQ(mActivity, nowParams, params.getShareListener());
        }
    }

    public void shareAudio(AudioShareStructQQ params) {
        if (null != params) {
            Bundle nowParams = new Bundle();
            nowParams.putInt("req_type", params.shareType);
            nowParams.putString("title", params.title);
            nowParams.putString("summary", params.summary);
            nowParams.putString("targetUrl", params.targetUrl);
            nowParams.putString("imageUrl", params.imageUrl);
            nowParams.putString("audio_url", params.audioUrl);
            nowParams.putString("appName", params.source);
            nowParams.putInt("cflag", params.ext);

            mTencent.shareToQQ(mActivity, nowParams, params.getShareListener());
        }
    }

    public void shareLocalImage(LocalImageShareStructQQ params) {
        if (null != params) {
            Bundle nowParams = new Bundle(); 
            // Only the local path, app name, type and flag are sent; this struct has no title or
            // summary fields.
            nowParams.putString("imageLocalUrl", params.localImageUrl);
            nowParams.putString("appName", params.source);
            nowParams.putInt("req_type", params.shareType);
            nowParams.putInt("cflag", params.ext);
            mTencent.shareToQQ(mActivity, nowParams, params.getShareListener());
        }
    }

    public void shareToQZone(DefaultShareStructQQ params) {
        if (null != params) {
            final Bundle nowParams = new Bundle();
            // QZone image-text share type
            nowParams.putInt("req_type", 1);

            nowParams.putString("title", params.title);
            nowParams.putString("summary", params.summary);

            nowParams.putString("targetUrl", params.targetUrl);

            // QZone takes images as a list, so the single imageUrl is wrapped; a null URL becomes
            // a one-element list holding null.
            ArrayList<String> imageList = new ArrayList<String>();
            imageList.add(params.imageUrl);
            nowParams.putStringArrayList("imageUrl", imageList);
            mTencent.shareToQzone(mActivity, nowParams, params.getShareListener());
        }
    }

    /**
     * Base of all QQ share structs. shareType defaults to DEFAULT, ext is sent as cflag, and the
     * fixed source string is sent as appName.
     */
    public static class ShareStructQQ extends Share.ShareStruct {
        public final String source = "测试应用222222";
        public int shareType = Share.SHARE_TO_QQ_TYPE_DEFAULT;
        public int ext = 2;

        /**
         * Result listener; ShareQQ.share installs it on QQManager and also passes it to the SDK
         * call.
         */
        private IUiListener mListener;

        public void setShareListener(IUiListener listener) {
            mListener = listener;
        }

        public IUiListener getShareListener() {
            return mListener;
        }
    }

    public static class DefaultShareStructQQ extends ShareStructQQ {
        public String title;
        public String summary;
        public String targetUrl;
        public String imageUrl;
    }

    /**
     * Extends the default struct with audioUrl, so it passes the instanceof check in both the
     * audio case and the default case.
     */
    public static class AudioShareStructQQ extends DefaultShareStructQQ {
        public String audioUrl;
    }

    public static class LocalImageShareStructQQ extends ShareStructQQ {
        public String localImageUrl;
    }


}
