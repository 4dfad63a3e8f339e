/*
 * A shared instance turns a drawable into PNG bytes by drawing it onto a new bitmap.
 */
package com.tencent.kof.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import java.io.ByteArrayOutputStream;

public class FormatTools {
    private static final FormatTools instance = new FormatTools();

    public static FormatTools getInstance() {
        return instance;
    }

    /** The drawable drawn at its own size (1x1 at the least) as PNG bytes. */
    public byte[] Drawable2Bytes(Drawable drawable) {
        // Drawables with no intrinsic size report -1, which Math.max raises to 1 so that
        // createBitmap gets a valid size. A ColorDrawable therefore becomes a 1x1 image.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, drawable.getIntrinsicWidth()),
                Math.max(1, drawable.getIntrinsicHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value of 100 is ignored.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }
}
