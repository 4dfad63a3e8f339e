/*
 * A view that loads one fixed background image when it is built and draws it centred, scaled up to
 * cover the whole view when the view is larger than the image. The constructor prefers a copy
 * under the game's resource path and otherwise reads the image bundled in the APK assets, in both
 * cases through getBitMap. onDraw may replace the held bitmap with its scaled copy.
 * onDetachedFromWindow recycles the bitmap, after which nothing is drawn.
 */
package com.prirotor.hunter.update.view;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.View;

import com.tencent.tmgp.kof.GameApplication;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

@Deprecated
public class MyLoadingResImageView extends View {

    /**
     * The bitmap to draw; null when loading failed or after the view is detached.
     */
    Bitmap originalImage = null;
    int posion_x = 0;
    int posion_y = 0;
    private Context mContext = null;

    public MyLoadingResImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        String dataDir = GameApplication.getApplication().resPath;
        String s = GameApplication.getApplication().sdcardDir
                + dataDir
                + "/assets/";

        String imageName = "kof_bg_init.png";
        try {
            // The image name is appended directly to resPath, with no separator added here.
            String imagePath = dataDir + imageName;
            File file = new File(imagePath);
            if (file.exists()) {
                originalImage = getBitMap(context, imagePath, true);
            } else {
                // Falls back to the APK asset of the same name when no file exists at that path.
                originalImage = getBitMap(context, "kof_bg_init.png", false);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void onDraw(Canvas canvas) {
        // 原图大小
        if (originalImage != null) {
            int mywidth = originalImage.getWidth();
            int myheight = originalImage.getHeight();
            int view_w = this.getWidth();
            int view_h = this.getHeight();

            // Scales by the larger of the two ratios so the image covers the view on both axes.
            // Example: an 800 by 600 image in a 1080 by 1920 view gives ratios of 1.35 and 3.2, so
            // 3.2 wins and the copy is 2560 by 1920.
            if (view_w > mywidth || view_h > myheight) {
                float scaX = (float) view_w / (float) mywidth;
                float scaY = (float) view_h / (float) myheight;
                float desSca;
                if (scaX > scaY) {
                    desSca = scaX;
                } else {
                    desSca = scaY;
                }
                Matrix matrix = new Matrix();
                matrix.postScale(desSca, desSca);
                Bitmap newBitmap = Bitmap.createBitmap(originalImage, 0, 0,
                        mywidth, myheight, matrix, true);
                mywidth = newBitmap.getWidth();
                myheight = newBitmap.getHeight();
                // The scaled copy replaces the original, so later draws skip scaling unless the
                // view grows beyond it again.
                originalImage = newBitmap;
            }

            // Centres the image. Negative offsets push the overflow equally off both edges, giving
            // -740 and 0 for the example above.
            posion_x = view_w / 2 - mywidth / 2;
            posion_y = view_h / 2 - myheight / 2;

            canvas.drawBitmap(originalImage, posion_x, posion_y, null);// Paint

            super.onDraw(canvas);
        }
    }

    /**
     * Reads the whole stream into memory in 1024-byte chunks, then decodes the bytes. isPath
     * chooses between a file path and an asset name. Returns null when opening or reading throws,
     * and BitmapFactory also returns null for bytes it cannot decode.
     */
    public static Bitmap getBitMap(Context context, String filePath, boolean isPath) {
        Bitmap bitMap;
        InputStream is = null;
        ByteArrayOutputStream baos = null;
        try {
            if (isPath) {
                is = new FileInputStream(filePath);
            } else {
                AssetManager am = context.getResources().getAssets();
                is = am.open(filePath);
            }
            baos = new ByteArrayOutputStream();
            byte[] b = new byte[1024];
            int len;
            while ((len = is.read(b, 0, b.length)) != -1) {
                baos.write(b, 0, len);
                baos.flush();
            }
            byte[] bytes = baos.toByteArray();
            bitMap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (Exception e) {
            e.printStackTrace();
            bitMap = null;
        } finally {
            // Both streams are closed whether decoding succeeded or not.
            try {
                if (is != null) {
                    is.close();
                }
                if (baos != null) {
                    baos.close();
                }
            } catch (IOException io) {
                io.printStackTrace();
            }
        }

        return bitMap;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Recycling frees the pixel memory, and nulling the field keeps onDraw from touching the
        // recycled bitmap.
        if (originalImage != null && !originalImage.isRecycled()) {
            originalImage.recycle();
        }
        originalImage = null;
        mContext = null;
    }


}
