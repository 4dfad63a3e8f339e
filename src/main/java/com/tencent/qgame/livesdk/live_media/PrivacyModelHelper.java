/*
 * Builds a capture-sized bitmap for privacy mode. It draws a source image stretched across the
 * frame and centres a notice text on it. A null text falls back to a default string. A null URI
 * falls back to a bundled image for the orientation. Asset paths without a scheme are read from
 * assets, and any other URI is read through the content resolver. The method returns null when
 * memory runs out or any exception occurs.
 */
package com.tencent.qgame.livesdk.live_media;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.text.TextUtils;

import com.tencent.qgame.live.startup.director.LiveInfo;
import com.tencent.qgame.live.startup.director.LiveManager;
import com.tencent.qgame.live.util.LiveLog;
import com.tencent.qgame.livesdk.R;

import java.io.IOException;
import java.io.InputStream;

public class PrivacyModelHelper {
  private static final String TAG = PrivacyModelHelper.class.getSimpleName();

  public static Bitmap getPrivacyBitmap(Context context, Uri uri, String text, boolean isPortrait) {
    // Only null gets the default; an empty string skips text drawing further down.
    if (text == null) {
      text = context.getResources().getString(R.string.default_privacy_notice);
    }
    if (uri == null) {
      uri = getDefaultPrivacyUri(context, isPortrait);
    }
    Bitmap privacyBitmap = null;
    LiveInfo livingInfo = LiveManager.getInstance().liveInfo;
    InputStream inStream = null;
    try {
      // A URI without a scheme is treated as a path inside the app's assets.
      if (uri.getScheme() == null) {
        inStream = context.getAssets().open(uri.toString());
      } else {
        inStream = context.getContentResolver().openInputStream(uri);
      }

      Bitmap destBitmap;
      Bitmap sourceBitmap;
      try {
        // Both size values come from the current live info, so the output always matches the
        // capture frame.
        destBitmap = Bitmap.createBitmap(livingInfo.getCaptureWidth(),livingInfo.getCaptureHeight(), Bitmap.Config.ARGB_8888);
        sourceBitmap = BitmapFactory.decodeStream(inStream);
      } catch (OutOfMemoryError e) {
        LiveLog.d(TAG, "init privacy bitmap outOfMemory");
        return null;
      }

      Canvas pictureCanvas = new Canvas(destBitmap);
      Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
      // The whole source is stretched to the full frame, so its aspect ratio is not kept.
      pictureCanvas.drawBitmap(sourceBitmap, new Rect(0, 0, sourceBitmap.getWidth(), sourceBitmap.getHeight()),
              new Rect(0, 0, livingInfo.getCaptureWidth(), livingInfo.getCaptureHeight()),
              paint);
      if (!TextUtils.isEmpty(text)) {
        // 36px at a 720px short edge, scaled to the capture size
        paint.setTextSize(36f * Math.min(livingInfo.getCaptureWidth(), livingInfo.getCaptureHeight()) / 720);

        float textSizeWidth = paint.measureText(text);
        float startX = (livingInfo.getCaptureWidth() - textSizeWidth)/ 2;
        // drawText places the baseline at this y, so on a 720-high frame with 36px text the
        // baseline is at 342 and the glyphs sit just above centre.
        float startY = (livingInfo.getCaptureHeight() - paint.getTextSize()) / 2;
        paint.setColor(context.getResources().getColor(R.color.btn_caption));
        pictureCanvas.drawText(text, startX, startY, paint);
      }
      // Set only after drawing completes, so any exception before here returns null.
      privacyBitmap = destBitmap;
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      // Closing in finally also covers the early null return on OutOfMemoryError.
      if (inStream != null) {
        try {
          inStream.close();
        } catch (IOException e) {
          e.printStackTrace();
        }
      }
    }
    return privacyBitmap;
  }

  private static Uri getDefaultPrivacyUri(Context context, boolean isPortrait) {
    int id;
    if (isPortrait) {
      id = R.drawable.bg_privacy_portriat;
    } else {
      id = R.drawable.bg_privacy_landscape;
    }
    // The android.resource scheme makes the caller open this URI through the content resolver
    // rather than assets.
    return Uri.parse("android.resource://" + context.getPackageName() + "/" + id);
  }

}
