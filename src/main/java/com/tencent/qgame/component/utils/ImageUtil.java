/*
 * Decodes image files and app resources into RGB_565 bitmaps, shrinking them by a power-of-two
 * sample size, turning file images upright from their EXIF orientation, and writing bitmaps back
 * to disk. Most decoders open the source twice: a bounds-only pass fills outWidth and outHeight,
 * one of the sample-size helpers turns those into inSampleSize, and a second stream does the real
 * decode. The callback overloads run the blocking decoders inside a Runnable given to
 * ThreadManager.executeOnFileThread, holding the callback and Resources only weakly. storeImage
 * chains decode, rotation and storeImageToFile. The class also turns content or file URIs into
 * paths and creates files along with their parent folders.
 */
package com.tencent.qgame.component.utils;

import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Pair;
import android.util.TypedValue;

import com.tencent.qgame.component.utils.thread.ThreadManager;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;

public class ImageUtil {
    public static final String FILE_PHOTO_PATH = "photo/"; // app 内部存放图片路径
    private static final String FILE_PHOTO_DIR  = "photo";

    private static final String TAG = "ImageUtil";

    /**
     * Swallows the IOException after printing it, so a close inside a finally block cannot replace
     * an exception already in flight.
     */
    private static void closeQuietly(InputStream in) {
        if (in != null) {
            try {
                in.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * 将URI路径转化为文件绝对路径
     *
     * @param context
     * @param contentUri
     * @return
     */
    public static String getRealPathFromContentURI(Context context, Uri contentUri) {
        String path = "";
        // The null test comes first, so the string concatenation never sees a null URI; a URI
        // whose text is empty also yields the empty string.
        if (contentUri == null || "".equals(contentUri + "")) {
            return path;
        }

        String scheme = contentUri.getScheme();
        if ("file".equals(scheme)) {
            path = contentUri.getPath();
            return path;
        } else if ("content".equals(scheme)) {
        } else {
            // Only content URIs reach the resolver query; any other scheme, or no scheme at all,
            // comes back as the URI's full string.
            return contentUri.toString();
        }

        String[] proj = {MediaStore.Images.Media.DATA};
        Cursor cursor = null;
        try {
            // A null cursor or a missing DATA column throws on the next line and lands in the
            // catch, so the caller gets an empty string, never an exception.
            cursor = context.getContentResolver().query(contentUri, proj, null, null, null);
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            // Only the first row is read; with zero rows the path stays empty.
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                path = cursor.getString(column_index);
            }
        } catch (Exception e) {
            e.printStackTrace();
            GLog.e(TAG, "getRealPathFromContentURI error=" + e.getMessage());
            path = "";
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return path;
    }

    /**
     * 根据文件名创建文件夹
     *
     * @param filePath
     * @return
     */
    public static File createNewFile(String filePath) {
        // Returns null for a null path or an IOException. An existing file is deleted and
        // recreated, so the file ends up empty. The booleans from mkdirs, delete and createNewFile
        // are not checked, so a non-null result does not by itself show that the file was created.
        File file = null;
        if (filePath != null) {
            file = new File(filePath);
            try {
                if (!file.exists()) {
                    int point = filePath.lastIndexOf('/');
                    // The parent is created only when a slash exists after index 0 and is not the
                    // last character: "a/b/c.jpg" gives "a/b", while "/c.jpg" and "a/" create
                    // nothing.
                    if (point > 0 && point < filePath.length() - 1) {
                        String path = filePath.substring(0, point);
                        File dir = new File(path);
                        if (!dir.exists()) {
                            dir.mkdirs();
                        }
                    }
                } else {
                    file.delete();
                }
                file.createNewFile();
            } catch (IOException e) {
                file = null;
            }
        }

        return file;
    }


    /**
     * Halves both sides until they fit the requested box or the larger rounded ratio drops below
     * 2. Example: 4000x3000 into 1280x1280 gives ratios 2 and 3, so 2000x1500 at sample 2; then
     * ratios 1 and 2 give 1000x750 at sample 4; that fits, so 4 is returned. A request of 0 or -1
     * returns 1.
     */
    private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int inSampleSize = 1;

        if (reqWidth == 0 || reqHeight == 0 || reqWidth == -1 || reqHeight == -1) {
            return inSampleSize;
        }

        int height = options.outHeight;
        int width = options.outWidth;

        while (height > reqHeight || width > reqWidth) {
            final int heightRatio = Math.round((float) height / (float) reqHeight);
            final int widthRatio = Math.round((float) width / (float) reqWidth);
            final int ratio = heightRatio > widthRatio ? heightRatio : widthRatio;
            // 这里加个限制，如果通过公式计算出来的比例小于 2,则返回已计算好的 inSample值，
            // 表示 size 已经满足要求
            if (ratio < 2) {
                break;
            }
            width /= 2;
            height /= 2;

            inSampleSize *= 2;
        }
        return inSampleSize;
    }

    /**
     * targetSize is a pixel count, not a side length. The loop halves both sides until
     * width*height is at most targetSize. Example: 1000x800 is 800000 pixels, and a target of
     * 200000 gives 500x400 at sample 2. The sides are held as long so their product cannot
     * overflow int.
     */
    private static int calculateInSampleSizeWithSize(BitmapFactory.Options options, int targetSize) {
        int inSampleSize = 1;

        if (targetSize == 0) {
            return inSampleSize;
        }

        long height = options.outHeight;
        long width = options.outWidth;
        long size = width * height;
        long sampleSize = 1;

        while (size > targetSize) {
            width /= 2;
            height /= 2;
            sampleSize *= 2;
            size = width * height;
        }

        inSampleSize *= sampleSize;
        return inSampleSize;
    }

    /**
     * 根据文件路径通过Stream方式读取图片文件，并压缩。
     *
     * @param filePath
     * @return
     * @throws OutOfMemoryError
     * @throws java.io.FileNotFoundException
     */
    @Deprecated
    public static Bitmap decodeImage(String filePath) throws OutOfMemoryError, FileNotFoundException {

        BufferedInputStream bufIn1 = new BufferedInputStream(new FileInputStream(filePath));
        BitmapFactory.Options options = new BitmapFactory.Options();
        // RGB_565 stores each pixel in 2 bytes and has no alpha channel, half the memory of
        // ARGB_8888.
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        options.inJustDecodeBounds = true;
        // With inJustDecodeBounds set, no bitmap is built and only outWidth and outHeight are
        // filled. The stream is used up, so the file is opened again below for the real decode.
        BitmapFactory.decodeStream(bufIn1, null, options);
        if (bufIn1 != null) {
            try {
                bufIn1.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        BufferedInputStream bufIn2 = new BufferedInputStream(new FileInputStream(filePath));
        // The fixed 1280x1280 box lets the decoded bitmap stay up to about twice that on a side,
        // since a rounded ratio below 2 stops the halving.
        options.inSampleSize = calculateInSampleSize(options, 1280, 1280);
        options.inJustDecodeBounds = false;
        Bitmap b;
        try {
            b = BitmapFactory.decodeStream(bufIn2, null, options);
            // createBitmap can hand back a different, rotated bitmap and recycle this one, so only
            // its result may be kept.
            b = createBitmap(b, filePath);
        } finally {
            closeQuietly(bufIn2);
        }
        return b;
    }

    /**
     * calculateSampleSize fills src with the original (width, height), dest with the estimated
     * post-sampling (width, height) before any EXIF rotation, and sample with the inSampleSize it
     * chose.
     */
    public static class DecodeSampleInfo {
        public Pair<Integer, Integer> src;
        public Pair<Integer, Integer> dest;
        public long size;
        public int sample;
    }

    /**
     * Pairs the decoded bitmap with the sampling figures used to produce it.
     */
    public static class DecodeImage {
        public Bitmap bitmap;
        public DecodeSampleInfo info;
    }

    /**
     * Same two-pass decode and EXIF rotation as decodeImage(String), but width and height are
     * passed to calculateSampleSize as its minSize and maxSize, the short-side and long-side
     * limits.
     */
    @Deprecated
    public static DecodeImage decodePhoto(String filePath, int width, int height) throws OutOfMemoryError, FileNotFoundException {

        BufferedInputStream bufIn1 = new BufferedInputStream(new FileInputStream(filePath));
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeStream(bufIn1, null, options);
        closeQuietly(bufIn1);
        BufferedInputStream bufIn2 = new BufferedInputStream(new FileInputStream(filePath));
        DecodeSampleInfo info = calculateSampleSize(options, width, height);
        options.inSampleSize = (info != null) ? info.sample : 1;
        options.inJustDecodeBounds = false;
        DecodeImage image = new DecodeImage();
        try {
            Bitmap b = BitmapFactory.decodeStream(bufIn2, null, options);
            b = createBitmap(b, filePath);
            image.bitmap = b;
            image.info = info;
        } finally {
            closeQuietly(bufIn2);
        }
        return image;
    }

    /**
     * Decodes in a single pass at full resolution with no bounds pass, but still turns the image
     * upright from its EXIF orientation.
     */
    @Deprecated
    private static Bitmap decodeImageNonResize(String filePath) throws OutOfMemoryError, FileNotFoundException {

        BufferedInputStream bufIn1 = new BufferedInputStream(new FileInputStream(filePath));

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.RGB_565;

        options.inSampleSize = 1;
        options.inJustDecodeBounds = false;
        Bitmap b;
        try {
            b = BitmapFactory.decodeStream(bufIn1, null, options);
            b = createBitmap(b, filePath);
        } finally {
            closeQuietly(bufIn1);
        }
        return b;
    }

    /**
     * Returns null when resources is null, and also when an OutOfMemoryError is caught here, so
     * callers can receive null without an exception. A positive targetSize caps the pixel count;
     * otherwise the 1280x1280 box is used. A missing resId throws Resources.NotFoundException.
     */
    @Deprecated
    private static Bitmap decodeResource(Resources resources, int resId, int targetSize) throws OutOfMemoryError, Resources.NotFoundException {
        Bitmap b = null;

        if (resources == null) {
            return b;
        }

        try {
            TypedValue typeValue1 = new TypedValue();
            // Passing the TypedValue to decodeResourceStream lets BitmapFactory take the
            // resource's density into account; each pass opens a fresh raw stream because the
            // bounds pass uses up the first.
            InputStream inputStream = resources.openRawResource(resId, typeValue1);
            BufferedInputStream bufIn1 = new BufferedInputStream(inputStream);

            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeResourceStream(resources, typeValue1, bufIn1, null, options);
            closeQuietly(bufIn1);

            TypedValue typeValue2 = new TypedValue();
            InputStream inputStream2 = resources.openRawResource(resId, typeValue2);
            BufferedInputStream bufIn2 = new BufferedInputStream(inputStream2);
            if (targetSize > 0) {
                options.inSampleSize = calculateInSampleSizeWithSize(options, targetSize);
            } else {
                options.inSampleSize = calculateInSampleSize(options, 1280, 1280);
            }

            options.inJustDecodeBounds = false;

            try {
                b = BitmapFactory.decodeResourceStream(resources, typeValue2, bufIn2, null, options);
            } finally {
                closeQuietly(bufIn2);
            }
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
        return b;
    }

    /**
     * Decodes the resource with sample size 1 and no EXIF rotation; NotFoundException and
     * OutOfMemoryError both reach the caller.
     */
    @Deprecated
    private static Bitmap decodeResourceNonResize(Resources resources, int resId) throws OutOfMemoryError, Resources.NotFoundException {
        Bitmap b = null;

        if (resources == null) {
            return b;
        }

        TypedValue typeValue1 = new TypedValue();
        InputStream inputStream = resources.openRawResource(resId, typeValue1);
        BufferedInputStream bufIn1 = new BufferedInputStream(inputStream);

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.RGB_565;

        options.inSampleSize = 1;
        options.inJustDecodeBounds = false;

        try {
            b = BitmapFactory.decodeResourceStream(resources, typeValue1, bufIn1, null, options);
        } finally {
            closeQuietly(bufIn1);
        }

        return b;
    }

    /**
     * Its methods are called from the Runnable given to ThreadManager.executeOnFileThread, not on
     * the thread that started the decode.
     */
    public interface DecodeImageCallback {
        void onSuccess(Bitmap b);

        void onError(Throwable e);
    }

    /**
     * Hands back the resource id with each result, so one callback instance can tell several
     * concurrent requests apart.
     */
    public interface DecodeResourceCallback {
        void onSuccess(Bitmap b, int id);

        void onError(Throwable e, int id);
    }

    /**
     * useDefaultSize picks the 1280x1280 sampled decode; false decodes at full size. Any
     * Throwable, including OutOfMemoryError and FileNotFoundException, goes to onError instead of
     * escaping the file thread.
     */
    public static void decodeImage(final String path, final DecodeImageCallback callback, final boolean useDefaultSize) {
        final WeakReference<DecodeImageCallback> cPtr = new WeakReference<>(callback);

        ThreadManager.executeOnFileThread(new Runnable() {
            @Override
            public void run() {

                // Holding the callback in a local strong reference keeps it alive for the rest of
                // the run. If it was already collected, nothing is decoded and nothing is
                // reported.
                DecodeImageCallback cb = cPtr.get();
                try {
                    if (cb == null) {
                        return;
                    }

                    Bitmap bmp = useDefaultSize ? decodeImage(path) : decodeImageNonResize(path);
                    if (cb != null) {
                        cb.onSuccess(bmp);
                    }
                } catch (Throwable e) {
                    if (cb != null) {
                        cb.onError(e);
                    }
                    GLog.d(TAG, "decodeImage error:" + e.getMessage());
                }
            }
        });
    }

    /**
     * Resources are held weakly too; if they were collected before the task runs, onError gets a
     * Throwable. With useDefaultSize, decodeResource is given a targetSize of 0, so the 1280x1280
     * box applies; it can also pass a null bitmap to onSuccess after swallowing an
     * OutOfMemoryError.
     */
    public static void decodeImage(final Resources resources, final int resId, final DecodeImageCallback callback, final boolean useDefaultSize) {
        final WeakReference<DecodeImageCallback> cPtr = new WeakReference<>(callback);
        final WeakReference<Resources> rsPtr = new WeakReference<>(resources);

        ThreadManager.executeOnFileThread(new Runnable() {
            @Override
            public void run() {
                DecodeImageCallback cb = cPtr.get();
                Resources rs = rsPtr.get();
                if (cb == null) {
                    return;
                }

                if (rs != null) {
                    try {
                        Bitmap b = useDefaultSize ? decodeResource(rs, resId, 0) : decodeResourceNonResize(rs, resId);
                        if (cb != null) {
                            cb.onSuccess(b);
                        }
                    } catch (Throwable e) {
                        if (cb != null) {
                            cb.onError(e);
                        }
                        GLog.d(TAG, "decodeImageResource error:" + e.getMessage());
                    }
                } else {
                    if (cb != null) {
                        cb.onError(new Throwable("decodeImage Resources is null"));
                    }
                }
            }
        });
    }

    /**
     * targetSize only matters when useDefaultSize is true: a positive value caps the pixel count,
     * and 0 or less falls back to the 1280x1280 box. Every outcome reports resId back to the
     * callback.
     */
    public static void decodeImage(final Resources resources, final int resId, final DecodeResourceCallback callback, final boolean useDefaultSize, final int targetSize) {
        final WeakReference<DecodeResourceCallback> cPtr = new WeakReference<>(callback);
        final WeakReference<Resources> rsPtr = new WeakReference<>(resources);

        ThreadManager.executeOnFileThread(new Runnable() {
            @Override
            public void run() {
                DecodeResourceCallback cb = cPtr.get();
                Resources rs = rsPtr.get();

                if (cb == null) {
                    return;
                }

                if (rs != null) {
                    try {
                        Bitmap b = useDefaultSize ? decodeResource(rs, resId, targetSize) : decodeResourceNonResize(rs, resId);
                        if (cb != null) {
                            cb.onSuccess(b, resId);
                        }
                    } catch (Throwable e) {
                        if (cb != null) {
                            cb.onError(e, resId);
                        }
                        GLog.d(TAG, "decodeImageResource error:" + e.getMessage());
                    }
                } else {
                    if (cb != null) {
                        cb.onError(new Throwable("decodeImage Resources is null"), resId);
                    }
                }
            }
        });
    }

    /**
     * A targetSize of 0 means the 1280x1280 box.
     */
    public static void decodeImage(final Resources resources, final int resId, final DecodeResourceCallback callback, final boolean useDefaultSize) {
        decodeImage(resources, resId, callback, useDefaultSize, 0);
    }

    /**
     * Rotates the bitmap about its centre, with filtering, by the EXIF angle. After a rotation the
     * input bitmap is recycled, so callers must drop their reference to it. A null result, or the
     * same instance coming back, is reported as OutOfMemoryError with the input left unrecycled.
     */
    private static Bitmap createBitmap(Bitmap b, String path) {
        final int degrees = getExifRotation(path);

        if (degrees != 0) {
            final Matrix matrix = new Matrix();
            matrix.setRotate(degrees, b.getWidth() / 2.0f, b.getHeight() / 2.0f);
            final Bitmap rotated = Bitmap.createBitmap(b, 0, 0, b.getWidth(), b.getHeight(), matrix, true);
            if (rotated != null && rotated != b) {  // createBitmap maybe can cause oom in method creating rotated bitmap.
                b.recycle();
                b = rotated;
            } else {
                throw new OutOfMemoryError("OOM");
            }
        }
        return b;
    }

    /**
     * Only the three plain rotations map to an angle; every other orientation value, flipped ones
     * included, gives 0, so no rotation is done.
     */
    private static int getExifRotation(String path) {
        final int orientation = JpegExifReader.readOrientation(path);
        int degrees = 0;

        switch (orientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                degrees = 90;
                break;
            case ExifInterface.ORIENTATION_ROTATE_180:
                degrees = 180;
                break;
            case ExifInterface.ORIENTATION_ROTATE_270:
                degrees = 270;
                break;
        }
        return degrees;
    }

    /**
     * 根据文件路径解码大图减少内存占用，再根据图片的宽高和质量压缩图片至目标文件路径
     *
     * @param src          图片源文件路径
     * @param dest         目标文件路径
     * @param quality      输出图片质量，0~100
     * @param reqWidth     大图解码时的宽度
     * @param reqHeight    大图解码时的高度
     * @param compressFmt  输出文件保存格式
     * @return 目标文件路径
     */
    public static String storeImage(String src, String dest, int quality, int reqWidth, int reqHeight, Bitmap.CompressFormat compressFmt) {
        // The quality upper bound is not checked here; that value goes on to Bitmap.compress as
        // given.
        if (TextUtils.isEmpty(src) || TextUtils.isEmpty(dest) || quality < 0 || reqWidth <=0 || reqHeight <= 0) {
            GLog.w(TAG, "storeImageToFile wrong params");
            return null;
        }

        // Passes Preconditions.checkArgument whether the current looper differs from the main
        // looper, so the blocking decode, rotation and write are tied to that check.
        boolean ret = !Looper.getMainLooper().equals(Looper.myLooper());
        Preconditions.checkArgument(ret);

        BufferedInputStream bufIn = null;
        Bitmap bmp = null;
        try {
            bufIn = new BufferedInputStream(new FileInputStream(src));
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(bufIn, null, options);
            closeQuietly(bufIn);

            bufIn = new BufferedInputStream(new FileInputStream(src));
            // reqWidth and reqHeight act as the short-side and long-side limits of
            // calculateSampleSize, not as a width and height.
            DecodeSampleInfo info = calculateSampleSize(options, reqWidth, reqHeight);
            options.inSampleSize = (info != null) ? info.sample : 1;
            options.inJustDecodeBounds = false;
            bmp = BitmapFactory.decodeStream(bufIn, null, options);
            bmp = createBitmap(bmp, src);
        } catch (OutOfMemoryError e) {
            GLog.e(TAG, "storeImage error" + e.getMessage());
            e.printStackTrace();
        } catch (IOException e) {
            GLog.e(TAG, "storeImage error" + e.getMessage());
            e.printStackTrace();
        } finally {
            try {
                if (bufIn != null) {
                    bufIn.close();
                }
            } catch (Exception e) {
                GLog.e(TAG, "storeImage error" + e.getMessage());
                e.printStackTrace();
            }
        }

        String path = null;
        // The bitmap was created here, so it is recycled once written. The result is null when
        // decoding failed or when storeImageToFile returned null.
        if (bmp != null) {
            path = storeImageToFile(bmp, dest, quality, compressFmt);
            if (!bmp.isRecycled()) {
                bmp.recycle();
            }
        }
        return path;
    }

    /**
     * 图片输出到目标文件
     *
     * @param bmp         图片bitmap对象
     * @param path        目标文件路径
     * @param quality     图片质量, 0~100
     * @param compressFmt 压缩方式
     * @return 文件夹或文件存在返回文件路径
     */
    public static String storeImageToFile(Bitmap bmp, String path, int quality, Bitmap.CompressFormat compressFmt) {
        // A missing file is created first so that its parent folders exist. An existing file is
        // truncated by FileOutputStream. Only an IOException, including FileNotFoundException when
        // the folder could not be made, turns the result into null; the boolean from compress does
        // not affect it.
        if (bmp == null || TextUtils.isEmpty(path) || quality < 0) {
            GLog.w(TAG, "storeImageToFile wrong params");
            return null;
        }
        boolean ret = !Looper.getMainLooper().equals(Looper.myLooper());
        Preconditions.checkArgument(ret);


        File file = new File(path);
        BufferedOutputStream bufOs = null;
        try {
            if (!file.exists()) {
                createNewFile(path);
            }

            bufOs = new BufferedOutputStream(new FileOutputStream(file));
            bmp.compress(compressFmt, quality, bufOs);
        } catch (IOException e) {
            GLog.e(TAG, "storeImageToFile, ioexception");
            e.printStackTrace();
            path = null;
        } finally {
            if (bufOs != null) {
                try {
                    bufOs.close();
                } catch (IOException e) {
                    GLog.e(TAG, "storeImageToFile, ioexception");
                    e.printStackTrace();
                }
            }
        }
        return path;
    }


    /**
     * 根据输入的图片大小和期望的大小计算缩小大小
     *
     * @param inWidth  待缩小宽
     * @param inHeight 待缩小高
     * @param minSize  期望最小尺寸
     * @param maxSize  期望最大尺寸
     * @return DecodeSampleInfo
     */
    public static DecodeSampleInfo calculateSampleSize(int inWidth, int inHeight, int minSize, int maxSize) {
        // Never returns null. Bad input gives sample 1 with dest equal to src. Inside the method,
        // height always holds the short side and width the long side, and swapFlag records
        // landscape input so dest can be put back in (width, height) order.
        DecodeSampleInfo info = new DecodeSampleInfo();
        info.src = new Pair<>(inWidth, inHeight);
        info.dest = new Pair<>(inWidth, inHeight);
        info.sample = 1;

        if (inWidth <= 0 || inHeight <= 0 || minSize <= 0 || maxSize <= 0) {
            GLog.w(TAG, "calculateSampleSize wrong params");
            return info;
        }

        int height = 0;
        int width = 0;
        int sampleSize = 1;
        boolean swapFlag = false;
        if (inWidth > inHeight) {
            height = inHeight;
            width = inWidth;
            swapFlag = true;
        } else {
            height = inWidth;
            width = inHeight;
        }

        // Halving stops once the pixel count is at most twice minSize squared, or once the short
        // side fits minSize and the long side fits maxSize. Example: 4000x3000 with minSize 720
        // and maxSize 1280 makes the limit 1036800; 3000x4000 halves to 1500x2000, then to
        // 750x1000, giving dest (1000, 750) and sample 4.
        long area = minSize * minSize * 2;
        while ((long)height * width > area) {
            if (height > minSize || width > maxSize) {
                height /= 2;
                width /= 2;
                sampleSize *= 2;
            } else {
                break;
            }
        }
        GLog.d(TAG, "calculateSampleSize minSide=" + height + " maxSide=" + width + " sampleSize=" + sampleSize);

        // Squares and portrait images take the else branch, where height came from inWidth, so
        // both branches return dest as (scaled inWidth, scaled inHeight).
        if (swapFlag) {
            info.dest = new Pair<>(width, height);
        } else {
            info.dest = new Pair<>(height, width);
        }
        info.sample = sampleSize;
        return info;
    }

    /**
     * 根据图片inSample参数和期望的大小计算缩小大小
     *
     * @param options 图片选项
     * @param minSize 期望尺寸
     * @param maxSize 期望尺寸
     * @return DecodeSampleInfo
     */
    private static DecodeSampleInfo calculateSampleSize(BitmapFactory.Options options, int minSize, int maxSize) {
        // options must already hold the results of a bounds-only decode. A failed bounds pass
        // leaves outWidth at -1, which the int overload treats as bad input and answers with
        // sample 1.
        if (options == null) {
            GLog.w(TAG, "calculateSampleSize wrong, options is null");
            DecodeSampleInfo info = new DecodeSampleInfo();
            info.src = new Pair<>(0, 0);
            info.dest = new Pair<>(0, 0);
            info.sample = 1;
            return info;
        } else {
            return calculateSampleSize(options.outWidth, options.outHeight, minSize, maxSize);
        }
    }
}
