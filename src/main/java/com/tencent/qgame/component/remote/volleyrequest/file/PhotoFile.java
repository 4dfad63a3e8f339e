/*
 * Turns an image file into upload-ready JPEG bytes once, at construction. The constructor decodes
 * the photo with sampling bounds of 750 and 20000 and encodes it at quality 85. It then writes the
 * encoded size into the decode's sample info and frees the bitmap. Failures are reported through
 * the inherited err_code and err_string instead of exceptions. The getters then hand out the
 * stored bytes, and chainable setters supply the form name, file name, MIME type and extra header.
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
public class PhotoFile extends UploadFile {
  /**
   * Stays null for an empty path or a failed decode, so getFileContent can return null.
   */
  private byte[] mBytes;//压缩后的图片数据
  private String mExtraHeader = "";//额外表单参数
  private String mName;//上传表单name
  private String mFileName;//上传文件名字
  private String mMime;//上传文件mime格式
  //图片文件最小的长宽
  private static final int MIN_LENGTH = 750;
  //图片文件最大的长宽
  private static final int MAX_LENGTH = 20000;
  private static final String TAG = "PhotoFile";
  private ImageUtil.DecodeSampleInfo mSampleInfo;

  public PhotoFile(String path) {
    if (!TextUtils.isEmpty(path)) {
      try {
        ImageUtil.DecodeImage decode_result = ImageUtil.decodePhoto(path, MIN_LENGTH, MAX_LENGTH);
        if (decode_result == null) {
          // Error codes: -3 for a null decode result, -1 for empty output or an exception, -8 for
          // running out of memory.
          err_code = -3;
          err_string = "ImageFile decode error, decode image is null";
        } else {
          Bitmap bitmap = decode_result.bitmap;
          mSampleInfo = decode_result.info;
          mBytes = getStringImage(bitmap);
          if (mSampleInfo != null) {
            // Overwrites the info's size with the encoded JPEG length, not the size of the source
            // file.
            mSampleInfo.size = mBytes.length;
          }
          if (bitmap == null || mBytes.length <= 0) {
            err_code = -1;
            err_string = "ImageFile decode error, empty file content";
          }
          if (bitmap != null) {
            // The pixels are no longer needed once encoded, so recycling frees their memory early.
            // The bitmap must not be used after this.
            bitmap.recycle();
          }
        }
      } catch (OutOfMemoryError e) {
        GLog.e(TAG, "ImageFile decode oom");
        err_code = -8;
        err_string = "ImageFile decode oom";
      } catch (Exception e) {
        GLog.e(TAG, "ImageFile decode error");
        e.printStackTrace();
        err_code = -1;
        err_string = "ImageFile decode error:" + e.getMessage();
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
    return mBytes;
  }

  /**
   * 设置表单name
   *
   * @param name
   * @return
   */
  public PhotoFile setName(String name) {
    this.mName = name;
    return this;
  }

  /**
   * 设置文件名字
   *
   * @param name
   * @return
   */
  public PhotoFile setFileName(String name) {
    this.mFileName = name;
    return this;
  }

  /**
   * 设置Mime格式
   *
   * @param mimeType
   * @return
   */
  public PhotoFile setMimeType(String mimeType) {
    this.mMime = mimeType;
    return this;
  }

  /**
   * 图片转换成字节数组
   *
   * @param bitmap
   * @return
   */
  private byte[] getStringImage(Bitmap bitmap) {
    if (bitmap == null) {
      GLog.i(TAG, "getStringImage bitmap = null");
      return new byte[0];
    }
    ByteArrayOutputStream baos = new ByteArrayOutputStream();
    // Quality 85, lower than ImageFile's 100, trades some fidelity for smaller uploads.
    bitmap.compress(Bitmap.CompressFormat.JPEG, 85, baos);
    byte[] imageBytes = baos.toByteArray();
    GLog.i(TAG, "getStringImage size=" + (imageBytes != null ? imageBytes.length : 0));
    return imageBytes;
  }

  @Override
  public String getExtrasFormHeader() {
    return mExtraHeader;
  }

  /**
   * 设置额外表单参数
   */
  public PhotoFile setExtrasFormHeader(String extraHeader) {
    this.mExtraHeader = extraHeader;
    return this;
  }

  public ImageUtil.DecodeSampleInfo getSampleInfo() {
    return mSampleInfo;
  }
}
