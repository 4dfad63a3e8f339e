/*
 * Tracks page load progress on an optional ProgressBar and answers a page's file-upload request
 * with a single image, picked from the album or taken with the camera. A request stores its
 * callback: the single-Uri form from the openFileChooser overloads, or the Uri[] form from
 * onShowFileChooser. selectImage then prepares a timestamped target path under external storage,
 * shows a two-item dialog and starts the chosen intent for a result on the host activity. The host
 * must forward its onActivityResult here, as SDKWebView.onActivityResult does. afterChosePic then
 * turns the image into a file path and compresses it into compressPath, and the stored callback
 * receives that file's Uri or null. Cancelling the dialog, a failed intent start and a non-OK
 * result each answer the callback with null and clear it.
 */
package com.lanrato.sylador.core.webveiew;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.MutableContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.lanrato.sylador.common.log.LogHelper;
import com.lanrato.sylador.common.utils.BitmapUtil;
import com.lanrato.sylador.common.utils.CommonUtils;
import com.lanrato.sylador.common.utils.ResourceUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class SDKWebChromeClient extends WebChromeClient {
    public static final String TAG = "SDKWebChromeClient";
    private ProgressBar mProgressBar;
    private Context mActivity;
    /**
     * Set by the openFileChooser overloads. onActivityResult answers it only when the SDK level is
     * below 21.
     */
    private ValueCallback<Uri> mUploadMsg;

	/**
	 * Set by onShowFileChooser. It is answered with a one-element array, or with null when there
	 * is no image.
	 */
	public ValueCallback<Uri[]> mUploadMsgForAndroid5;

    // 拍照图片的地址
    String compressPath = "";
    /**
     * Both request codes take the same path in onActivityResult. Camera and album are told apart
     * by mSourceIntent, not by the code.
     */
    private static final int REQUEST_CODE_PICK_IMAGE = 0;
    private static final int REQUEST_CODE_IMAGE_CAPTURE = 1;
    /**
     * The last intent started. afterChosePic reads its EXTRA_OUTPUT to learn whether the camera
     * wrote into compressPath.
     */
    private Intent mSourceIntent;

    public SDKWebChromeClient(Context activity) {
        mActivity = activity;
        mProgressBar = null;
    }

    public SDKWebChromeClient(Context activity, ProgressBar progressBar) {
        mActivity = activity;
        mProgressBar = progressBar;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        showProgressBar(newProgress);
        super.onProgressChanged(view, newProgress);
    }

    /**
     * 显示进度条
     */
    private void showProgressBar(int newProgress) {
        if (null != mProgressBar && CommonUtils.isValidActivity(mActivity)) {
            // 100 means the load has finished, so the bar is hidden rather than drawn full.
            if (newProgress == 100) {
                mProgressBar.setVisibility(View.GONE);
            } else {
                // Visibility is only set when it changes, while the progress value is updated on
                // every call below 100.
                if (mProgressBar.getVisibility() != View.VISIBLE) {
                    mProgressBar.setVisibility(View.VISIBLE);
                }
                mProgressBar.setProgress(newProgress);
            }
        }
    }

    /**
     * acceptType and capture are ignored by every overload, so each request offers only album
     * images or the camera.
     */
    public void openFileChooser(ValueCallback<Uri> uploadFile) {
        openFileChooser(uploadFile, "");
    }

    public void openFileChooser(ValueCallback<Uri> uploadFile, String acceptType) {
        // A null callback returns without showing a dialog, so there is nothing to answer later.
        if (null == uploadFile) {
            return;
        }
        mUploadMsg = uploadFile;
        selectImage();
    }

    @Override
    public void openFileChooser(ValueCallback<Uri> uploadFile, String acceptType, String capture) {
        openFileChooser(uploadFile, acceptType);
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        mUploadMsgForAndroid5 = filePathCallback;
        selectImage();
        // Returning true tells WebView this client owns the request and will answer the callback
        // later.
        return true;
    }

    /**
     * 处理图片的选择框等初始化操作
     */
    private void selectImage() {
        //创建存放拍照图片的文件夹，如果文件夹不存在则会自动创建
        compressPath = Environment.getExternalStorageDirectory().getPath() + "/SylaDor/temp";
        File fileDir = new File(compressPath);
        if (!fileDir.exists()) {
            fileDir.mkdirs();
        }
        // Timestamped file name, e.g. ".../SylaDor/temp/123456_compress.png".
        compressPath += File.separator + CommonUtils.getSystemTimeMillis() + "_compress.png";

        // A leftover file with the same millisecond name is removed, so the camera writes into an
        // empty path.
        File deleteFile = new File(compressPath);
        if (deleteFile.exists()) {
            deleteFile.delete();
        }

        // Items are matched by position: 0 is the album and any other index is the camera, so the
        // onClick branches depend on this order.
        android.app.AlertDialog.Builder dialog = new android.app.AlertDialog.Builder(mActivity);
        dialog.setOnCancelListener(new CancelListener());
        // Titles come from string resources looked up by name through ResourceUtils.
        final String choseString = mActivity.getString(ResourceUtils.getStringId(mActivity, "r1_select_pic"));
        final String albumString = mActivity.getString(ResourceUtils.getStringId(mActivity, "r1_album_string"));
        final String cameraString = mActivity.getString(ResourceUtils.getStringId(mActivity, "r1_camera_string"));
        dialog.setTitle(choseString);
        String[] items = {albumString, cameraString};
        dialog.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == 0) {
                    try {
                        // The picker returns the chosen image's Uri in the result intent's data,
                        // which afterChosePic reads.
                        mSourceIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                        startForResult(mSourceIntent, REQUEST_CODE_PICK_IMAGE);
                    } catch (Exception e) {
                        LogHelper.e(TAG, "choose album error:" + e.getMessage());
                        destroyUploadMsg();
                    }
                } else {
                    try {
                        Uri imageUri;
                        // The camera writes straight into compressPath, on Android 7+ (which
                        // refuses to hand another app a file:// Uri) through the app's
                        // FileProvider. afterChosePic later reads that path back.
                        imageUri = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                                ? FileProvider.getUriForFile(mActivity, mActivity.getPackageName() + ".fileprovider", new File(compressPath))
                                : Uri.fromFile(new File(compressPath));
                        mSourceIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        mSourceIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                        // Write permission on the Uri lets the camera app save into the
                        // provider-backed file.
                        mSourceIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        startForResult(mSourceIntent, REQUEST_CODE_IMAGE_CAPTURE);
                    } catch (Exception e) {
                        LogHelper.e(TAG, "choose Camera error:" + e.getMessage());
                        destroyUploadMsg();
                    }
                }
            }
        });
        dialog.show();
    }

    /**
     * Answers each pending callback with null and clears it. A callback that is already null is
     * skipped.
     */
    private void destroyUploadMsg() {
        if (mUploadMsg != null) {
            mUploadMsg.onReceiveValue(null);
            mUploadMsg = null;
        }

        if (mUploadMsgForAndroid5 != null) {
            mUploadMsgForAndroid5.onReceiveValue(null);
            mUploadMsgForAndroid5 = null;
        }
    }

    /**
     * Fires only when the dialog is cancelled, for example with Back or a tap outside it. Choosing
     * an item dismisses the dialog without calling it.
     */
    private class CancelListener implements DialogInterface.OnCancelListener {
        @Override
        public void onCancel(DialogInterface dialog) {
            destroyUploadMsg();
        }
    }

    /**
     * The activity argument is not used. A requestCode other than the two above leaves the stored
     * callbacks untouched.
     */
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // Any non-OK result, such as backing out of the camera, answers with null.
        if(resultCode != Activity.RESULT_OK){
            destroyUploadMsg();
        }else {
            switch (requestCode) {
                case REQUEST_CODE_PICK_IMAGE:
                case REQUEST_CODE_IMAGE_CAPTURE:
                    // Both request codes share one path. A null resultUri is passed on as null.
                    Uri resultUri = afterChosePic(data);
                    try {
                        // The SDK level picks which callback is answered: the single Uri below 21,
                        // the array from 21 up.
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                            // 5.0以下的版本
                            if (mUploadMsg != null) {
                                mUploadMsg.onReceiveValue(resultUri);
                                mUploadMsg = null;
                            }
                        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            if (mUploadMsgForAndroid5 != null) {
                                // 5.0以上的版本
                                mUploadMsgForAndroid5.onReceiveValue(resultUri == null ? null : new Uri[]{resultUri});
                                mUploadMsgForAndroid5 = null;
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                default:
                    break;
            }

        }
    }

    /**
     * 处理相册或者相机选择的最后结果
     */
    private Uri afterChosePic(Intent data) {
        // The path is worked out in two stages: first from the returned data Uri, then overridden
        // by the camera's output if there was one.
        String imagePath = null;

        if (data != null) {
            Uri uri = data.getData();

            // Uris under CONTENT_PHOTOS_URI_PREFIX are first copied into MediaStore, so that
            // getRealFilePath can query a DATA column for them.
            if (uri != null && uri.toString().startsWith(CONTENT_PHOTOS_URI_PREFIX)) {
                uri = getImageUrlWithAuthority(mActivity, uri);
            }

            // A null uri, for example from a camera result without data, gives a null path here.
            imagePath = getRealFilePath(uri);
        }

        // If the last intent carried EXTRA_OUTPUT (the camera), its file path (for the provider's
        // content Uri, compressPath, the file behind it) overrides any path taken from data. The
        // album intent has no such extra, so the data path stays.
        if (mSourceIntent != null) {
            Uri u = (Uri) mSourceIntent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
            if (u != null) {
                String scheme = u.getScheme();
                if (scheme != null) {
                    if (scheme.startsWith(ContentResolver.SCHEME_FILE)) {
                        imagePath = u.getPath();
                    } else if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
                        imagePath = compressPath;
                    }
                }
            }
        }

        String suffixType = null;
        if (imagePath != null) {
            // The extension is the text after the last dot of the image path, and it replaces
            // everything after the first dot of compressPath. For example, "/sdcard/DCIM/a.jpg"
            // yields "jpg", and ".../temp/123_compress.png" becomes ".../temp/123_compress.jpg".
            String array[] = imagePath.split("\\.");
            if (array != null) {
                suffixType = array[array.length - 1];
            }

            if (suffixType != null) {
                String compressArray[] = compressPath.split("\\.");
                compressPath = compressArray[0] + "." + suffixType;
            }

            try {
                // Any exception from compressBitmap falls through to the null return, which
                // onActivityResult hands on as "no file".
                File file = BitmapUtil.compressBitmap(imagePath, compressPath);
                return Uri.fromFile(file);
            } catch (Exception e) {
                // 压缩失败时返回null
            }
        }

        return null;
    }

    /**
     * uri类似如下格式：
     * <p/>
     * content://com.google.android.apps.photos.contentprovider/0/1/mediakey%3A%2FImage%2F237038/ORIGINAL/NONE/1955565088
     */
    public Uri getImageUrlWithAuthority(Context context, Uri uri) {
        // Decodes the stream into a Bitmap and saves it into MediaStore, returning the new entry's
        // Uri. The result is null when the Uri has no authority, the stream cannot be opened, or
        // the data does not decode.
        InputStream is = null;
        if (uri.getAuthority() != null) {
            Uri result = null;
            try {
                is = context.getContentResolver().openInputStream(uri);
                Bitmap bmp = BitmapFactory.decodeStream(is);
                if (bmp != null) {
                    result = writeToTempImageAndGetPathUri(context, bmp);
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } finally {
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            return result;
        }
        return null;
    }

    public Uri writeToTempImageAndGetPathUri(Context inContext, Bitmap inImage) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        inImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes);

        // insertImage stores the bitmap in the media store under the title "Title" and returns its
        // content Uri as a string, or null. A null string gives a null Uri.
        String path = MediaStore.Images.Media.insertImage(inContext.getContentResolver(), inImage, "Title", null);
        return path == null ? null : Uri.parse(path);
    }

    // 部分手机会出现在content中返回Uri
    protected static final String CONTENT_PHOTOS_URI_PREFIX = "content://com.google.android.apps.photos.contentprovider";

    /**
     * 将Uri转换为绝对路径
     * <p/>
     * 注意获取的路径是否存在
     */
    public String getRealFilePath(Uri uri) {
        // A null Uri, for example when the media store copy failed, gives a null path.
        if (null == uri) {
            return null;
        }
        String scheme = uri.getScheme();
        String data = null;
        // A Uri without a scheme is treated as a plain file path.
        if (scheme == null) {
            data = uri.getPath();
        } else if (ContentResolver.SCHEME_FILE.equals(scheme)) {
            data = uri.getPath();
        } else if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
            // A content Uri is turned into a path by reading the DATA column of its first row. The
            // result stays null if the query returns no cursor or no rows.
            Cursor cursor = mActivity.getApplicationContext().getContentResolver().query(uri,
                    new String[]{MediaStore.Images.ImageColumns.DATA},
                    null,
                    null,
                    null);
            if (null != cursor) {
                try {
                    if (cursor.moveToFirst()) {
                        int index = cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DATA);
                        if (index > -1) {
                            data = cursor.getString(index);
                        }
                    }
                } finally {
                    // The cursor is closed in finally, so it is released even if
                    // getColumnIndexOrThrow throws.
                    cursor.close();
                }
            }
        }
        return data;
    }

    /**
     * Called from SDKWebView.onDestroy to hide the progress bar before the web view is torn down.
     */
    public void onDestory() {
        if (null != mProgressBar) {
            mProgressBar.setVisibility(View.GONE);
        }
    }

    /** Starts the picker for a result when the web view stands in an activity. */
    private void startForResult(Intent intent, int requestCode) {
        // A MutableContextWrapper is unwrapped so that a view built on a wrapped activity still
        // reaches it. If no Activity is found, nothing starts and the stored callback stays
        // unanswered.
        Context context = mActivity instanceof MutableContextWrapper
                ? ((MutableContextWrapper) mActivity).getBaseContext() : mActivity;
        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, requestCode);
        }
    }
}
