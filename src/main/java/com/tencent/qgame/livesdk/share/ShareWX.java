/*
 * Turns a share struct into a SendMessageToWX request and sends it through the registered IWXAPI.
 * share first checks that the app is installed and supports the API, then sends text at once. For
 * other structs it sends at once if the thumbnail is already held; otherwise it registers itself
 * through onShare and shows the wait dialog until the download listener calls onThumbFinish.
 * onThumbFinish dispatches on the struct's subclass to a builder, which cancels a showing dialog,
 * marks that a message was sent, sends the request and closes the struct. The nested subclasses
 * add each content type's text or URL and a fixed transaction tag.
 */
package com.tencent.qgame.livesdk.share;

import android.app.Activity;
import android.graphics.Bitmap;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXMusicObject;
import com.tencent.mm.sdk.modelmsg.WXTextObject;
import com.tencent.mm.sdk.modelmsg.WXVideoObject;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.qgame.live.util.LiveLog;

import java.util.concurrent.atomic.AtomicBoolean;

public class ShareWX implements OnThumbFinishCallback {

  private static final String TAG = "ShareWX";
  public static final String ERROR_STRING_NOT_INSTAIL = "WX not Install";

  private IWXAPI weixinApi;
  private Activity mActivity;

  // 标记是否已经发送过请求了
  private AtomicBoolean mHasSendMsg = new AtomicBoolean(false);

  public ShareWX(Activity activity) {
    this.mActivity = activity;
    // The first getInstance call anywhere creates the singleton, which registers the app with the
    // SDK.
    weixinApi = WeiXinManager.getInstance(activity.getApplicationContext()).getWeiXinApi();
  }

  /**
   * 调用微信开始分享
   */
  public void share(Share.ShareStruct shareStruct) {
    LiveLog.d(TAG, "start share");
    if (!checkWXInstall()) {
      return;
    }
    // TextShareStructWX is tested first because it is also a ShareStructWX; text needs no
    // thumbnail and goes straight to shareText.
    if (shareStruct instanceof TextShareStructWX) {
      LiveLog.d(TAG, "share text");
      TextShareStructWX shareStructWX = (TextShareStructWX) shareStruct;
      shareText(shareStructWX);
    } else if (shareStruct instanceof ShareStructWX) {
      LiveLog.d(TAG, "share other");
      ShareStructWX shareStructWX = (ShareStructWX) shareStruct;
      // 先判断是否已经拉取到图片
      if (shareStructWX.getImage() == null) {
        LiveLog.d(TAG, "share and loading thumb");
        // The callback is set before the dialog is shown, so a download that ends during setup
        // still reaches onThumbFinish.
        shareStructWX.onShare(this);
        // 因为是异步加载，因此先显示一个 dialog，让用户等待一下
        if (!mHasSendMsg.get()) {
          shareStructWX.initProgressDialog(mActivity);
          shareStructWX.dialog.show();
          LiveLog.d(TAG, "showProgressDialog " + shareStructWX.dialog);
        }
      } else {
        // 已经下载完成，直接走下个流程
        LiveLog.d(TAG, "not need to load thumb");
        // Takes the same path the download callback would, so the type dispatch lives in one
        // place.
        onThumbFinish(shareStructWX);
      }
    }
  }

  /**
   * 检查微信是否安装
   */
  public boolean checkWXInstall() {
    // Fails when the app is missing or too old for this API; either way nothing is sent.
    if (!weixinApi.isWXAppInstalled() || !weixinApi.isWXAppSupportAPI()) {
      SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
      // The handler routes this as a send-message response, and because -3 is neither 0 nor -2, a
      // registered WXSendMessageCallback receives onError with ERROR_STRING_NOT_INSTAIL.
      resp.errCode = -3;
      resp.errStr = ERROR_STRING_NOT_INSTAIL;
      WeiXinManager.getInstance(mActivity).getWeiXinHandler().onResp(resp);
      return false;
    }
    return true;
  }

  /**
   * 分享文字
   */
  public void shareText(TextShareStructWX shareStructWX) {
    if (shareStructWX != null) {
      WXTextObject textObj = new WXTextObject();
      textObj.text = shareStructWX.text;

      WXMediaMessage msg = new WXMediaMessage();
      msg.mediaObject = textObj;
      msg.description = shareStructWX.description;
      msg.title = shareStructWX.title;
      SendMessageToWX.Req req = new SendMessageToWX.Req();
      // Resolved through the static type TextShareStructWX, so the tag sent is "text".
      req.transaction = shareStructWX.transaction;
      req.message = msg;
      req.scene = shareStructWX.scene;
      // Cancelled only if showing; a text share never shows the wait dialog from share, so this
      // covers one shown by a caller.
      if (shareStructWX.dialog != null && shareStructWX.dialog.isShowing()) {
        shareStructWX.dialog.cancel();
      }
      // Only flips false to true, so repeated sends leave the flag set.
      mHasSendMsg.compareAndSet(false, true);
      weixinApi.sendReq(req);
      shareStructWX.close();
    }
  }

  /**
   * 分享图片
   */
  public void shareImage(ImageShareStructWX imageShareStruct) {

    if (imageShareStruct != null) {

      // Makes sure a dialog exists; one created here has not been shown, so the cancel step below
      // leaves it alone.
      if (imageShareStruct.dialog == null) {
        imageShareStruct.initProgressDialog(mActivity);
      }
      // The downloaded bitmap serves as both the image payload and its thumbnail; if it is null,
      // no request is sent.
      Bitmap bitmap = imageShareStruct.getThumbImage(mActivity);
      if (bitmap != null) {
        WXImageObject imgObj = new WXImageObject(bitmap);

        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = imgObj;
        msg.setThumbImage(imageShareStruct.getThumbImage(mActivity));
        // close drops only the weak reference; imgObj and msg already hold the bitmap, so the
        // request still carries it.
        imageShareStruct.close();

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = imageShareStruct.transaction;
        req.message = msg;
        req.scene = imageShareStruct.scene;
        if (imageShareStruct.dialog != null && imageShareStruct.dialog.isShowing()) {
          imageShareStruct.dialog.cancel();
        }
        mHasSendMsg.compareAndSet(false, true);
        weixinApi.sendReq(req);
        imageShareStruct.close();
      }
    }
  }

  public void shareMusic(MusicShareStructWX musicShareStruct) {
    if (musicShareStruct != null) {
      if (musicShareStruct.dialog == null) {
        musicShareStruct.initProgressDialog(mActivity);
      }

      WXMusicObject music = new WXMusicObject();
      music.musicUrl = musicShareStruct.musicUrl;

      WXMediaMessage msg = new WXMediaMessage();
      msg.mediaObject = music;
      msg.description = musicShareStruct.description;
      msg.title = musicShareStruct.title;
      // getImage can be null here when the download failed or the bitmap was reclaimed.
      msg.setThumbImage(musicShareStruct.getImage());
      musicShareStruct.close();

      SendMessageToWX.Req req = new SendMessageToWX.Req();
      req.transaction = musicShareStruct.transaction;
      req.message = msg;
      req.scene = musicShareStruct.scene;
      if (musicShareStruct.dialog != null && musicShareStruct.dialog.isShowing()) {
        musicShareStruct.dialog.cancel();
      }
      mHasSendMsg.compareAndSet(false, true);
      weixinApi.sendReq(req);
      musicShareStruct.close();

    }
  }

  public void shareVideo(VideoShareStructWX videoShareStruct) {
    if (videoShareStruct != null) {
      if (videoShareStruct.dialog == null) {
        videoShareStruct.initProgressDialog(mActivity);
      }

      WXVideoObject video = new WXVideoObject();
      video.videoUrl = videoShareStruct.videoUrl;

      WXMediaMessage msg = new WXMediaMessage();
      msg.mediaObject = video;
      msg.description = videoShareStruct.description;
      msg.title = videoShareStruct.title;

      // As with music, the thumbnail may be null after a failed or reclaimed download.
      msg.setThumbImage(videoShareStruct.getImage());
      SendMessageToWX.Req req = new SendMessageToWX.Req();
      req.transaction = videoShareStruct.transaction;
      req.message = msg;
      req.scene = videoShareStruct.scene;
      if (videoShareStruct.dialog != null && videoShareStruct.dialog.isShowing()) {
        videoShareStruct.dialog.cancel();
      }
      mHasSendMsg.compareAndSet(false, true);
      weixinApi.sendReq(req);
      videoShareStruct.close();

    }

  }

  public void shareWebPage(WebShareStructWX webShareStruct) {

    LiveLog.d(TAG, "shareWebPage");

    if (webShareStruct == null) {
      LiveLog.w(TAG, "shareWebPage error, shareStructWX is null");
      return;
    }
    if (webShareStruct.dialog == null) {
      webShareStruct.initProgressDialog(mActivity);
    }

    WXWebpageObject webpage = new WXWebpageObject();
    webpage.webpageUrl = webShareStruct.webPageUrl;
    WXMediaMessage msg = new WXMediaMessage();
    msg.mediaObject = webpage;
    msg.description = webShareStruct.description;
    msg.title = webShareStruct.title;
    // The thumbnail is read before close at the end, which clears the reference.
    msg.setThumbImage(webShareStruct.getImage());
    SendMessageToWX.Req req = new SendMessageToWX.Req();
    req.transaction = webShareStruct.transaction;
    req.message = msg;
    req.scene = webShareStruct.scene;
    if (webShareStruct.dialog != null && webShareStruct.dialog.isShowing()) {
      LiveLog.d(TAG, "shareWebPage , dialog cancel");
      webShareStruct.dialog.cancel();
    } else {
      // Reached when no dialog was shown, for example when the bitmap was already loaded or a
      // message had been sent earlier.
      LiveLog.w(TAG, "shareWebPage, dialog is null?" + webShareStruct.dialog);
    }
    mHasSendMsg.compareAndSet(false, true);

    LiveLog.d(TAG, "shareWebPage , sendRequest");
    weixinApi.sendReq(req);
    webShareStruct.close();
  }

  /**
   * 缩略图下载完成回调
   */
  @Override
  public void onThumbFinish(ShareStructWX shareStructWX) {
    // Called either directly from share or from the download listeners; a TextShareStructWX or a
    // plain ShareStructWX matches no branch and is dropped.
    LiveLog.d(TAG, "onThumbFinish");
    if (shareStructWX instanceof MusicShareStructWX) {
      MusicShareStructWX musicShareStruct = (MusicShareStructWX) shareStructWX;
      shareMusic(musicShareStruct);
    } else if (shareStructWX instanceof ImageShareStructWX) {
      ImageShareStructWX imageShareStruct = (ImageShareStructWX) shareStructWX;
      shareImage(imageShareStruct);
    } else if (shareStructWX instanceof VideoShareStructWX) {
      VideoShareStructWX videoShareStruct = (VideoShareStructWX) shareStructWX;
      shareVideo(videoShareStruct);
    } else if (shareStructWX instanceof WebShareStructWX) {
      WebShareStructWX webShareStruct = (WebShareStructWX) shareStructWX;
      shareWebPage(webShareStruct);
    }
  }

  /**
   * 文字分享的字段
   */
  public static class TextShareStructWX extends ShareStructWX {

    /**
     * Each subclass declares its own final transaction tag; the builder reads it through the
     * subclass type and copies it into req.transaction.
     */
    public final String transaction = "text";
    public String text;

  }

  /**
   * 截图分享的内容
   */
  public static class ImageShareStructWX extends ShareStructWX {

    public final String transaction = "img";
    public String imageUrl;
  }

  /**
   * 音乐分享的内容
   */
  public static class MusicShareStructWX extends ShareStructWX {

    public final String transaction = "music";
    public String musicUrl;
  }

  /**
   * 视频分享的内容
   */
  public static class VideoShareStructWX extends ShareStructWX {

    public final String transaction = "video";
    public String videoUrl;
  }

  /**
   * 网页分享的内容
   */
  public static class WebShareStructWX extends ShareStructWX {

    public final String transaction = "webpage";
    public String webPageUrl;
  }
}
