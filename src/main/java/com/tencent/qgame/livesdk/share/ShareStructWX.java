/*
 * Holds the fields of one WX share and fetches its thumbnail through the shared Volley queue.
 * downloadThumb starts the request and creates the wait dialog. Its response listener shrinks the
 * bitmap and keeps it only through a weak reference, then fires and clears any callback registered
 * by onShare. The sender reads the bitmap with getImage; if it is still absent, the sender
 * registers through onShare and resumes when the download ends or fails. close drops the bitmap
 * reference once a request has been sent.
 */
package com.tencent.qgame.livesdk.share;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.Window;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.tencent.qgame.component.utils.Checker;
import com.tencent.qgame.live.util.LiveLog;
import com.tencent.qgame.livesdk.R;

import java.lang.ref.WeakReference;
import java.util.concurrent.ExecutorService;

/**
 * 微信分享的内容
 */
public class ShareStructWX extends Share.ShareStruct {

  public static final int SHARE_SCENE_CHAT = 0; // 微信聊天
  public static final int SHARE_SCENE_FRIENDS = 1; // 微信朋友圈
  public static final int SHARE_SCENE_FAVORITE = 2; // 微信收藏

  private static final String TAG = "ShareStructWX";
  public String title;
  public String description;
  /**
   * Copied into req.scene by every send method in ShareWX, so the default sends to a chat.
   */
  public int scene = SHARE_SCENE_CHAT;

  public Dialog dialog;

  public String thumbUrl;

  /**
   * Weak, so the bitmap can be reclaimed before sharing; getImage then returns null and ShareWX
   * treats the thumbnail as not yet loaded.
   */
  private WeakReference<Bitmap> mImageRef;

  private static final int THUMB_WIDTH = 100;
  private static final int THUMB_HEIGHT = 100;

  // 因为现在图片有可能是异步加载，在调用share(ShareStructWX) 接口之后，就直接去调用 getImage，
  // 但此时加载可能还没有结束，因此要设置个回调，在加载完成之后，会调用这个回调，然后返回给 ShareWX 类，
  // 让 ShareWX 类去发送分享请求。
  private OnThumbFinishCallback mCallback;
  private final Object mCallbackLock = new Object();

  private ExecutorService mExecutor;

  /**
   * Refers to this instance, so the anonymous Volley listeners can hand the struct itself to the
   * callback.
   */
  private ShareStructWX mPtr = this;

  /**
   * 创建一个 dialog，当开始取缩略图或者发送等待的时候，显示进度
   */
  public static Dialog createWattingDialog(Context context, String dialogContent, boolean cancelable) {
    Dialog customProgressDialog = new Dialog(context);
    customProgressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    customProgressDialog.setCancelable(cancelable);
    // The layout must contain a TextView with id content, since the next statement casts that view
    // and sets the message text on it.
    customProgressDialog.setContentView(R.layout.dialog_watting);
    ((TextView) customProgressDialog.findViewById(R.id.content)).setText(dialogContent);
    return customProgressDialog;
  }

  /**
   * 初始化 dialog
   */
  public void initProgressDialog(Context context) {
    // Keeps an existing dialog, so one already made by ShareWX or a caller is never replaced.
    if (dialog == null) {
      dialog = createWattingDialog(context, context.getString(R.string.get_share_thumb), false);
    }
  }

  /**
   * 下载缩略图
   */
  public void downloadThumb(final Context context, boolean thumbAsScope) {
    if (Checker.isEmpty(thumbUrl) || (context == null)) {
      LiveLog.w(TAG, "downloadThumb error, illegal param");
      return;
    }
    // A reference cleared by the garbage collector counts as absent, so a new download starts even
    // if one succeeded before.
    if ((mImageRef == null || mImageRef.get() == null)) {
      initProgressDialog(context);
      // With thumbAsScope true the bounds passed are 0x0, so Volley decodes at full size;
      // otherwise decoding is bounded to 100x100 before the pixel shrink below.
      ImageRequest httpRequest = new ImageRequest(thumbUrl, new Response.Listener<Bitmap>() {
        @Override
        public void onResponse(Bitmap bitmap) {
          if (bitmap != null) {
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            // Caps the area near 8000 pixels with the aspect kept: 200x100 has 20000 pixels, scale
            // sqrt(0.4) is about 0.632, giving 126x63, or 7938 pixels.
            if (width * height > 8000) { // 缩放数据压缩
              double shrinkScale = Math.sqrt(8000.0 / (width * height));
              Bitmap newbmp = Bitmap.createScaledBitmap(bitmap, (int) (width * shrinkScale), (int) (height * shrinkScale), true);
              // Only the scaled copy is kept, so the larger original is recycled at once.
              bitmap.recycle();
              bitmap = newbmp;
            }
            mImageRef = new WeakReference<Bitmap>(bitmap);
          }
          // 下载完成，调用回调
          if (mCallback != null) {
            // Fires even when bitmap was null, so a waiting share goes out without a thumbnail;
            // clearing the field keeps a later response from sending again.
            mCallback.onThumbFinish(mPtr);
            mCallback = null;
          }
        }
      }, thumbAsScope ? 0 : THUMB_WIDTH, thumbAsScope ? 0 : THUMB_HEIGHT, Bitmap.Config.RGB_565, new Response.ErrorListener() {

        @Override
        public void onErrorResponse(VolleyError error) {
          LiveLog.e(TAG, "downloadThumb, failed", error.getCause());
          // 下载失败，返回
          if (mCallback != null) {
            // Failure also resumes the waiting share, so the user is not left on the wait dialog;
            // getImage stays null for it.
            mCallback.onThumbFinish(mPtr);
            mCallback = null;
          }
        }
      });
      HttpRequestQueue.INSTANCE.addRequest(httpRequest);
    } else {
      LiveLog.d(TAG, "downloadThumb error, image exist");
    }

  }

  public Bitmap getImage() {
    return mImageRef != null ? mImageRef.get() : null;
  }

  public Bitmap getThumbImage(Context context) {
    return mImageRef != null ? mImageRef.get() : null;
  }

  /**
   * Called by ShareWX after sending; with the reference gone, a later downloadThumb fetches the
   * image again.
   */
  void close() {
    if (mImageRef != null) {
      mImageRef.clear();
      mImageRef = null;
    }
  }

  /**
   * The download listeners read this field when they finish; if the bitmap arrived first, ShareWX
   * finds it through getImage and sends without waiting.
   */
  public void onShare(OnThumbFinishCallback callback) {
    // 设置回调
    synchronized (mCallbackLock) {
      mCallback = callback;
    }
  }

  public void setSendMessageCallback(WXSendMessageCallback callback, Context context) {
    // Stored on the manager singleton, where WeiXinHandler reads it on the next send-message
    // response and then clears it.
    WeiXinManager.getInstance(context).mWXSendMessageCallback = callback;
  }

}
