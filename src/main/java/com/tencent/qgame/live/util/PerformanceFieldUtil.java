/*
 * Saves one PerformanceFields object to a fixed file in the app's internal files directory using
 * Java serialization. It can also read the object back and delete the file. The three methods
 * share only the file name. A read returns whatever the last successful save wrote, and after a
 * delete it returns null until the next save. Every stream or deserialization failure is logged
 * and swallowed, so callers never see an exception and must treat null as "nothing usable".
 */
package com.tencent.qgame.live.util;

import android.content.Context;

import com.tencent.qgame.live.report.PerformanceFields;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * 数据上报字段持久化工具类
 */
public class PerformanceFieldUtil {
  private static final String TAG = "PerformanceFieldUtil";
  /**
   * All three methods resolve this name under getFilesDir(), so renaming it leaves earlier saved
   * data unread.
   */
  private static final String FILE_NAME = "performance_fileds";

  /**
   * Does nothing when either argument is null. Otherwise the output stream truncates any earlier
   * file, so each save replaces the whole previous object.
   */
  public static void savePerformanceFields(Context context, PerformanceFields fields) {
    if (context != null && fields != null) {
      FileOutputStream fileOutputStream = null;
      ObjectOutputStream objectOutputStream = null;
      BufferedOutputStream bufferedOutputStream = null;
      try {
        fileOutputStream = new FileOutputStream(new File(context.getFilesDir(), FILE_NAME));
        bufferedOutputStream = new BufferedOutputStream(fileOutputStream);
        objectOutputStream = new ObjectOutputStream(bufferedOutputStream);
        objectOutputStream.writeObject(fields);
        objectOutputStream.flush();
      } catch (Exception e) {
        LiveLog.e(TAG, e, "savePerformanceFields failed");
      } finally {
        // Closing starts with the outermost stream. If one close throws, the remaining closes in
        // this block are skipped and only the log records it.
        try {
          if (objectOutputStream != null) {
            objectOutputStream.close();
          }
          if (bufferedOutputStream != null) {
            bufferedOutputStream.close();
          }
          if (fileOutputStream != null) {
            fileOutputStream.close();
          }
        } catch (IOException e) {
          LiveLog.e(TAG, e, "savePerformanceFields close stream failed");
        }
      }
    }
  }

  /**
   * Returns null for a null context, a missing file or any read failure.
   */
  public static PerformanceFields getPerformanceFileds(Context context) {
    PerformanceFields performanceFields = null;
    if (context != null) {
      File file = new File(context.getFilesDir(), FILE_NAME);
      if (file != null && file.exists()) {
        FileInputStream fileInputStream = null;
        BufferedInputStream bufferedInputStream = null;
        ObjectInputStream objectInputStream = null;
        try {
          fileInputStream = new FileInputStream(file);
          bufferedInputStream = new BufferedInputStream(fileInputStream);
          objectInputStream = new ObjectInputStream(bufferedInputStream);
          // The cast is inside the try, so a file holding another type, or one written by an
          // incompatible class layout, is logged and yields null instead of throwing.
          performanceFields = (PerformanceFields) objectInputStream.readObject();
        } catch (Exception e) {
          LiveLog.e(TAG, e, "getPerformanceFileds failed");
        } finally {
          try {
            if (objectInputStream != null) {
              objectInputStream.close();
            }
            if (bufferedInputStream != null) {
              bufferedInputStream.close();
            }
            if (fileInputStream != null) {
              fileInputStream.close();
            }
          } catch (IOException e) {
            LiveLog.e(TAG, e, "getPerformanceFileds close stream failed");
          }
        }
      }
    }
    return performanceFields;
  }

  public static void deletePerformanceFileds(Context context){
    if (context != null) {
      File file = new File(context.getFilesDir(), FILE_NAME);
      if (file != null && file.exists()) {
        // The boolean result of delete() is ignored, so a failed delete is silent.
        file.delete();
      }
    }
  }
}
