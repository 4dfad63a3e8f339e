package com.lanrato.sylador.core.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.DisplayMetrics;
import android.widget.ImageView;

import java.lang.ref.WeakReference;

public class BitmapWorkerTask extends AsyncTask<String, Void, Bitmap> {
    private String imagePath;
    private final WeakReference<ImageView> imageViewWeakReference;
    private final WeakReference<Activity> activityWeakReference;

    /**
     * Picks the largest power of two that keeps both halved sides above the screen size. For a
     * 4000x4000 file on a 1000x1000 screen, halves are 2000, 2000 > 1000 gives 2, and 1000 > 1000
     * stops the loop, so the image decodes at 2000x2000.
     */
    private int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;
        if (height > reqHeight || width > reqWidth) {
            final int halfHeight = height / 2;
            final int halfWidth = width / 2;
            // Calculate the largest inSampleSize value that is a power of 2 and keeps both
            // height and width larger than the requested height and width.
            while ((halfHeight / inSampleSize) > reqHeight && (halfWidth / inSampleSize) > reqWidth) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }

    private Bitmap decodeSampledBitmapFromResourse(Activity activity, String filePath) {
        // First decode with inJustDecodeBounds = true to
        // check dimensions
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // The return value is ignored. This pass only fills outWidth and outHeight, without
        // allocating pixels.
        BitmapFactory.decodeFile(filePath, options);
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);

        options.inSampleSize = calculateInSampleSize(options, dm.widthPixels, dm.heightPixels);
        // Decode bitmap with inSampleSize set
        options.inJustDecodeBounds = false;

        // Returns null if the file cannot be decoded. onPostExecute then leaves the view
        // unchanged.
        return BitmapFactory.decodeFile(filePath, options);
    }

    public BitmapWorkerTask(Activity activity, ImageView imageView) {
        // Use a WeakReference to ensure the ImageView can be garbage collected
        imageViewWeakReference = new WeakReference<>(imageView);
        activityWeakReference = new WeakReference<>(activity);
    }

    // Decode image in background.
    @Override
    protected Bitmap doInBackground(String... params) {
        imagePath = params[0];
        // Runs off the UI thread. params[0] must be a file path, and the activity must still be
        // reachable to read the screen size.
        final Activity activity = activityWeakReference.get();
        if (activity == null) {
            return null;
        }
        return decodeSampledBitmapFromResourse(activity, imagePath);
    }


    // Once complete, see if ImageView is still around and set bitmap.
    @Override
    protected void onPostExecute(Bitmap bitmap) {
        // A failed decode or a collected view leaves the ImageView unchanged.
        if (imageViewWeakReference != null && bitmap != null) {
            final ImageView imageView = imageViewWeakReference.get();
            if (imageView != null) {
                imageView.setImageBitmap(bitmap);
            }
        }
    }


}
