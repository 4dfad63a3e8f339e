/*
 * Entry point for sharing a web page to QQ, QZone or one of three WX scenes. Each helper fills a
 * fresh struct with title, description, URL and thumbnail, then sets the platform's result
 * callback and a type or scene. It then calls share, which picks the sender by the struct's
 * runtime class.
 */
package com.tencent.qgame.livesdk.share;

import android.app.Activity;

import com.tencent.tauth.IUiListener;

public class Share {

    /**
     * Share types carried in ShareStructQQ.shareType and sent to the SDK as req_type;
     * ShareQQ.share switches on them to pick the sending method.
     */
    public static final int SHARE_TO_QQ_TYPE_DEFAULT = 1;
    public static final int SHARE_TO_QQ_TYPE_AUDIO = 2;
    public static final int SHARE_TO_QQ_TYPE_IMAGE = 5;
    public static final int SHARE_TO_QQ_TYPE_APP = 6;
    public static final int SHARE_TO_QZONE_TYPE_IMAGE_TEXT = 1000;


    /**
     * Empty base type. share dispatches only on the QQ and WX subclasses, and any other struct is
     * dropped without error.
     */
    public static class ShareStruct {

    }

    public static void share(Activity context, ShareStruct shareStruct) {
        if (shareStruct instanceof ShareQQ.ShareStructQQ) {
            (new ShareQQ(context)).share(shareStruct);
        } else if (shareStruct instanceof ShareStructWX) {
            (new ShareWX(context)).share(shareStruct);
        }
    }

    /**
     * Builds a default QQ share and sends it at once. The listener is kept on the struct and later
     * installed on QQManager by ShareQQ.share.
     */
    public static void shareWebPageToQQ(Activity context, String title, String desc, String url,
            String thumbUrl, IUiListener uiListener) {
        ShareQQ.DefaultShareStructQQ structQQ = new ShareQQ.DefaultShareStructQQ();
        structQQ.summary = desc;
        structQQ.title = title;
        structQQ.targetUrl = url;
        structQQ.imageUrl = thumbUrl;
        structQQ.setShareListener(uiListener);
        structQQ.shareType = SHARE_TO_QQ_TYPE_DEFAULT;
        Share.share(context, structQQ);
    }

    /**
     * Same fields as the QQ web share, but type SHARE_TO_QZONE_TYPE_IMAGE_TEXT routes it to
     * ShareQQ.shareToQZone, which sends thumbUrl as a one-element image list.
     */
    public static void shareWebPageToQZone(Activity context, String title, String desc, String url,
            String thumbUrl, IUiListener uiListener) {
        ShareQQ.DefaultShareStructQQ structQQ = new ShareQQ.DefaultShareStructQQ();
        structQQ.summary = desc;
        structQQ.title = title;
        structQQ.targetUrl = url;
        structQQ.imageUrl = thumbUrl;
        structQQ.setShareListener(uiListener);
        structQQ.shareType = SHARE_TO_QZONE_TYPE_IMAGE_TEXT;
        Share.share(context, structQQ);
    }

    // scene 0: chat session
    public static void shareWebPageToWX(Activity context, String title, String desc, String url,
            String thumbUrl, WXSendMessageCallback callback) {
        ShareWX.WebShareStructWX structWX = new ShareWX.WebShareStructWX();
        structWX.description = desc;
        structWX.title = title;
        structWX.webPageUrl = url;
        structWX.thumbUrl = thumbUrl;
        structWX.setSendMessageCallback(callback, context);
        structWX.scene = 0;
        // Called once every field, including thumbUrl and scene, is set, and before the struct is
        // handed to share.
        structWX.downloadThumb(context, true);
        Share.share(context, structWX);
    }

    // scene 1: moments timeline
    public static void shareWebPageToWXCircle(Activity context, String title, String desc, String url,
            String thumbUrl, WXSendMessageCallback callback) {
        ShareWX.WebShareStructWX structWX = new ShareWX.WebShareStructWX();
        structWX.description = desc;
        structWX.title = title;
        structWX.webPageUrl = url;
        structWX.thumbUrl = thumbUrl;
        structWX.setSendMessageCallback(callback, context);
        structWX.scene = 1;
        structWX.downloadThumb(context, true);
        Share.share(context, structWX);
    }

    // scene 2: favorites
    public static void shareWebPageToFavorite(Activity context, String title, String desc, String url,
            String thumbUrl, WXSendMessageCallback callback) {
        ShareWX.WebShareStructWX structWX = new ShareWX.WebShareStructWX();
        structWX.description = desc;
        structWX.title = title;
        structWX.webPageUrl = url;
        structWX.thumbUrl = thumbUrl;
        structWX.setSendMessageCallback(callback, context);
        structWX.scene = 2;
        structWX.downloadThumb(context, true);
        Share.share(context, structWX);
    }
}
