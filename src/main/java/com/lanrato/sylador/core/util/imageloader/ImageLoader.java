package com.lanrato.sylador.core.util.imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.prirotor.lib3.imageloader.OnLoadImageListener;
import com.prirotor.lib3.imageloader.util.ImageLoaderUtil;

/**
 * The SDK's image loader: loads a picture URL into an ImageView. The loading and caching is the
 * game's own loader (ImageLoaderUtil); the bitmap is set on the main thread.
 */
public class ImageLoader {
    private static ImageLoader sInstance;
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public static synchronized ImageLoader getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new ImageLoader();
        }
        return sInstance;
    }

    public void load(String url, final ImageView imageView) {
        if (url == null || imageView == null) {
            return;
        }
        ImageLoaderUtil.load(url, new OnLoadImageListener() {
            @Override
            public void onFinished(final Bitmap bitmap) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        imageView.setImageBitmap(bitmap);
                    }
                });
            }

            @Override
            public void onFailed() {
            }
        });
    }
}
