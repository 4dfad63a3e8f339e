package com.lanrato.sylador.common.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Image files made smaller for upload.
 */
public class BitmapUtil {
    private static final int MAX_SIDE = 1280;
    private static final int QUALITY = 80;

    /**
     * Writes the image at srcPath to dstPath, scaled down to at most 1280 pixels on its longer side
     * and JPEG-compressed (PNG when dstPath ends with .png).
     */
    public static File compressBitmap(String srcPath, String dstPath) throws IOException {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(srcPath, bounds);
        int sample = 1;
        while (Math.max(bounds.outWidth, bounds.outHeight) / sample > MAX_SIDE) {
            sample *= 2;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(srcPath, options);
        if (bitmap == null) {
            throw new IOException("not an image: " + srcPath);
        }
        File dst = new File(dstPath);
        Bitmap.CompressFormat format = dstPath.toLowerCase().endsWith(".png")
                ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
        try (OutputStream out = new FileOutputStream(dst)) {
            bitmap.compress(format, QUALITY, out);
        } finally {
            bitmap.recycle();
        }
        return dst;
    }

    /** Makes the image at path smaller in place (as compressBitmap); a file that is no image stays as it is. */
    public static void imageCompress(String path) {
        try {
            File tmp = compressBitmap(path, path + ".tmp" + (path.toLowerCase().endsWith(".png") ? ".png" : ""));
            if (!tmp.renameTo(new File(path))) {
                tmp.delete();
            }
        } catch (IOException e) {
            // not an image: sent as it is
        }
    }
}
