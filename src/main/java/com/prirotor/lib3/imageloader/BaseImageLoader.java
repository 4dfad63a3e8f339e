/*
 * Loads bitmaps on a pool of three threads, trying the memory cache, then the disk cache, then the
 * network. Keys come from the name generator: lookups always ask for PNG, while the download path
 * uses getFormat, so saved entries are found again only when that format matches. A downloaded
 * image is decoded, handed to the listener and then written to both caches; listener calls happen
 * on the pool thread.
 */
package com.prirotor.lib3.imageloader;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.gm99.qh.R;
import com.tencent.tmgp.kof.GameApplication;
import com.prirotor.hunter.update.exception.IOLogException;
import com.prirotor.hunter.util.LogUtils;
import com.prirotor.lib.BitmapUtil;
import com.prirotor.lib3.imageloader.cache.CacheMan;
import com.prirotor.lib3.imageloader.cache.DiscCacheMan;
import com.prirotor.lib3.imageloader.util.IoUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BaseImageLoader implements ImageLoader {
    private static final String TAG = BaseImageLoader.class.getSimpleName();
    private static final int DEFAULT_MAX_THREAD = 3;
    private final LoaderContext mLoaderContext;
    private final CacheMan mCacheMan;
    private final DiscCacheMan mDiscCacheMan;
    private final NameGenerator mNameGenerator;
    private Downloader imageDownloader;
    private ExecutorService loaderThreadPool;

    public BaseImageLoader(LoaderContext loaderContext) {
        mLoaderContext = loaderContext;
        mCacheMan = mLoaderContext.getCacheMan();
        mDiscCacheMan = mLoaderContext.getDiscCacheMan();
        mNameGenerator = mLoaderContext.getNameGenerator();
        // At most three loads run at once; further calls to load wait in the pool's queue.
        loaderThreadPool = Executors.newFixedThreadPool(DEFAULT_MAX_THREAD);
        imageDownloader = new ImageDownloader() {

            @Override
            public void onSuccess(final String url, InputStream inputStream, long contentLength,
                    OnLoadImageListener onLoadImageListener) {
                LogUtils.d(BaseImageLoader.TAG, "url = " + url);
                LogUtils.d(BaseImageLoader.TAG, "inputstream = " + inputStream);
                LogUtils.d(BaseImageLoader.TAG, "size = " + contentLength);
                try {
                    String key =
                            mNameGenerator.getName(url,
                                    mNameGenerator.getFormat());
                    LogUtils.d(BaseImageLoader.TAG, "key = " + key);
                    // decodeStream yields null for data it cannot decode; the listener is still
                    // called with that null, but nothing is cached.
                    Bitmap sImageBitmap = BitmapFactory.decodeStream(inputStream);

                    // url is the one LoaderRunnable looked up, before the download's host rewrite.
                    if (url.equals(BitmapUtil.getHeadUrl()) && sImageBitmap != null) {
                        BitmapUtil.setHeadUIImage(sImageBitmap);
                    }
                    // The listener is told before caching, so a failure while saving does not
                    // withhold the image.
                    onLoadImageListener.onFinished(sImageBitmap);
                    if (sImageBitmap != null) {
                        mCacheMan.put(key, sImageBitmap);
                        mDiscCacheMan.save(key, sImageBitmap);
                    } else {
                        LogUtils.e(BaseImageLoader.TAG, "image cache is null,save image failure");
                    }
                } catch (IOException e) {
                    // An IOException inside this block is only reported through IOLogException
                    // with the avatar I/O error text and is not rethrown.
                    IOLogException exception =
                            new IOLogException(GameApplication.getApplication().getResources()
                                    .getString(R.string.log_download_avatar_io_error), e);
                    exception.sendLog();
                    exception.printStackTrace();
                } finally {
                    // The stream is closed whether or not decoding and saving succeeded, since the
                    // downloader leaves closing to this callback.
                    IoUtil.closeSilently(inputStream);
                }
            }

            @Override
            public void onFailure(OnLoadImageListener onLoadImageListener) {

            }
        };
    }

    @Override
    public void load(String url, OnLoadImageListener onloaderImageListener) {
        // Returns at once; the lookup and any download run on a pool thread.
        loaderThreadPool.execute(new LoaderRunnable(url, onloaderImageListener));
    }

    public class LoaderRunnable implements Runnable {

        private String mUrl;
        private OnLoadImageListener mOnLoadImageListener;

        public LoaderRunnable(String url, OnLoadImageListener onLoadImageListener) {
            mUrl = url;
            mOnLoadImageListener = onLoadImageListener;

        }

        @Override
        public void run() {
            String key =
                    mNameGenerator.getName(mUrl, Bitmap.CompressFormat.PNG);
            if (mCacheMan.get(key) != null) {
                LogUtils.d(TAG, "load image form meomry");
                mOnLoadImageListener.onFinished(mCacheMan.get(key));
            } else if (mDiscCacheMan.get(key).exists()) {
                LogUtils.d(TAG, "load image form disc");
                Bitmap imageBitmap =
                        BitmapFactory.decodeFile(mDiscCacheMan.get(key).getAbsolutePath());
                LogUtils.d(TAG, "bitmap form disc = " + imageBitmap);
                // A disk file that fails to decode is deleted and fetched again; the return keeps
                // a null bitmap out of the memory cache.
                if (imageBitmap == null) {
                    mDiscCacheMan.get(key).delete();
                    imageDownloader.download(mUrl, mOnLoadImageListener);
                    return;
                }
                mOnLoadImageListener.onFinished(imageBitmap);
                // A disk hit is promoted to the memory cache for later loads.
                mCacheMan.put(key, imageBitmap);
            } else {
                LogUtils.d(TAG, "load image form web");
                imageDownloader.download(mUrl, mOnLoadImageListener);
            }
        }
    }

}
