/*
 * Wraps an image file for a multipart upload. The constructor decodes the path into a Bitmap once,
 * and each getFileContent call encodes that Bitmap as JPEG at quality 100. Chainable setters that
 * return this supply the form name, file name, MIME type and extra header. The first three stay
 * null until they are set, and the extra header defaults to empty.
 */
package com.tencent.qgame.component.remote.volleyrequest.file;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.tencent.qgame.component.utils.GLog;
import com.tencent.qgame.component.utils.ImageUtil;

import java.io.ByteArrayOutputStream;

/**
 * 上传文件提交服务器的格式
 */
public class ImageFile extends UploadFile {

    private static final String TAG = "ImageFile";
    private Bitmap mBitmap;//原始图片
    private String mExtraHeader = "";//额外表单参数
    private String mName;//上传表单name
    private String mFileName;//上传文件名字
    private String mMime;//上传文件mime格式

    /**
     * A null or empty path, a failed decode or an out-of-memory error leaves mBitmap null. Errors
     * are only logged, so getFileContent then yields an empty array.
     */
    public ImageFile(String path) {
        if (!TextUtils.isEmpty(path)) {
            try {
                mBitmap = ImageUtil.decodeImage(path);
            } catch (OutOfMemoryError e) {
                GLog.i(TAG, "ImageFile decode oom");
            } catch (Exception e) {
                GLog.i(TAG, "ImageFile decode error");
                e.printStackTrace();
            }
        }
    }

    @Override
    public String getName() {
        return mName;
    }

    @Override
    public String getFileName() {
        return mFileName;
    }

    @Override
    public String getMime() {
        return mMime;
    }

    @Override
    public byte[] getFileContent() {
        // The bitmap is compressed again on every call, so repeated calls repeat the encoding
        // work.
        return getStringImage(mBitmap);
    }

    /**
     * 设置表单name
     *
     * @param name
     * @return
     */
    public ImageFile setName(String name) {
        this.mName = name;
        return this;
    }

    /**
     * 设置文件名字
     *
     * @param name
     * @return
     */
    public ImageFile setFileName(String name) {
        this.mFileName = name;
        return this;
    }

    /**
     * 设置Mime格式
     *
     * @param mimeType
     * @return
     */
    public ImageFile setMimeType(String mimeType) {
        this.mMime = mimeType;
        return this;
    }

    /**
     * 图片压缩成JPEG字节数组
     *
     * @param bitmap
     * @return
     */
    private byte[] getStringImage(Bitmap bitmap) {
        // A missing bitmap yields zero bytes rather than null.
        if (bitmap == null) {
            GLog.i(TAG, "getStringImage bitmap = null");
            return new byte[0];
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        byte[] imageBytes = baos.toByteArray();

        return imageBytes;
    }

    @Override
    public String getExtrasFormHeader() {
        return mExtraHeader;
    }

    /**
     * 设置额外表单参数
     */
    public ImageFile setExtrasFormHeader(String extraHeader) {
        this.mExtraHeader = extraHeader;
        return this;
    }
}
