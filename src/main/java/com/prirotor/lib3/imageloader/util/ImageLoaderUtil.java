/*
 * Offers two static helpers. load creates a shared image loader on first use and passes it only
 * strings that match Android's web URL pattern, dropping others without calling the listener.
 * deleteOldFiles prunes the application's image cache directory of files older than three days and
 * deletes at most 100 per call. Any exception during pruning is logged, not thrown.
 */
package com.prirotor.lib3.imageloader.util;

import android.util.Patterns;

import com.tencent.tmgp.kof.GameApplication;
import com.prirotor.hunter.util.LogUtils;
import com.prirotor.lib3.imageloader.BaseImageLoader;
import com.prirotor.lib3.imageloader.BaseLoader;
import com.prirotor.lib3.imageloader.ImageLoader;
import com.prirotor.lib3.imageloader.OnLoadImageListener;

import java.io.File;

public class ImageLoaderUtil {

    private static final String TAG = ImageLoaderUtil.class.getSimpleName();

    private static ImageLoader loader;

    public static void load(String url, OnLoadImageListener onLoaderListener) {
        if (loader == null) {
            loader = new BaseImageLoader(new BaseLoader());
        }

        if (Patterns.WEB_URL.matcher(url).matches())
            loader.load(url, onLoaderListener);
    }

    /**
     * Three days in milliseconds: 3*24*60*60*1000 = 259,200,000, which fits in an int.
     */
    private static final int maxCacheAgeMills = 3 * 24 * 60 * 60 * 1000;
    private static final int limitDeloneTime = 100;

    public static void deleteOldFiles() {
        try {
            LogUtils.d(TAG, "deleteOldFiles image begin >>>>>>>>>>>>>>>>>>>>>>>>> ");
            String imgCacheDir = GameApplication.getApplication().imageCacheDir;

            File rootFile = new File(imgCacheDir);
            if (rootFile.isDirectory()) {
                File[] files = rootFile.listFiles();

                if (files != null) {
                    long curTime = System.currentTimeMillis();
                    int limitDel = 0;
                    for (File imgFile : files) {
                        // limitDel counts only deletions, so after the 100th deleted file the next
                        // entry takes the else branch and ends the loop; fresh files and
                        // directories that are skipped do not count toward the limit.
                        if (limitDel < limitDeloneTime) {
                            if (imgFile.isFile()) {

                                final long timeDelete = curTime - imgFile.lastModified();
                                if (timeDelete > maxCacheAgeMills) {
                                    limitDel++;
                                    String path = imgFile.getAbsolutePath();
                                    imgFile.delete();
                                    LogUtils.d(TAG, "deleteOldFiles path: " + path);
                                }

                            }
                        } else {
                            LogUtils.d(TAG, "deleteOldFiles limit one time 100 ");
                            break;
                        }

                    }

                }

            }
        } catch (Exception e) {
            LogUtils.e(TAG, "deleteOldFiles", e);
        }
    }

}
