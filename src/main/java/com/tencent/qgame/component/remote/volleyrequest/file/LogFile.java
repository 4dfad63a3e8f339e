/*
 * Packages client logs into one upload body and describes the form fields that go with it. The
 * constructors ask WnsTracer for a report log covering startTime to uploadTime. They copy that log
 * to a .tmp file, cut off at the first line containing the wns block-count marker, then zip it
 * together with any listed files that exist. getFileContent reads the resulting file into memory.
 * getExtrasFormHeader reports uid, token and the error code and message, so it shows only errors
 * from steps that have already run.
 */
package com.tencent.qgame.component.remote.volleyrequest.file;

import com.tencent.base.util.FileUtils;
import com.tencent.qgame.component.remote.volleyrequest.FormStringBuilder;
import com.tencent.qgame.component.utils.Checker;
import com.tencent.qgame.component.utils.GLog;
import com.tencent.wns.debug.WnsTracer;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * WNS日志上传的form格式
 */
public class LogFile extends UploadFile {
  private static final String TAG = "LogFile";
  private long mStartTime = 0;//需要获取的日志的开始时间
  private long mEndTime = 0;//需要获取的日志的结束时间
  private String mToken = "";//开发者提交的token，内容任意
  /**
   * Reassigned during construction: first to the trimmed .tmp copy, then to the zip when zipping
   * succeeds.
   */
  private File mLogFile;//日志文件，目前已经被压缩为Zip格式
  private String mName = "files";//上传表单name
  private String mFileName = "";//上传文件名字
  private String mMime = "application/octet-stream";//上传文件mime格式

  private String mUid = "";//uin

  /**
   * Set to 10002 for a reversed time range and to 10001 when a file step fails. Only the extras
   * header reports it.
   */
  private int mErrorCode = 0;//错误码，0 成功
  private String mErrorString = "";//错误信息

  /**
   * @param startTime  开始时间
   * @param uploadTime 上传时间
   */
  public LogFile(long startTime, long uploadTime, String token, String uid,
                 List<String> list) {
    mStartTime = startTime;
    mEndTime = uploadTime;
    mToken = token;
    mUid = uid;
    // Example: startTime 1000 and uploadTime 900 give -100, so no log is fetched and mLogFile
    // stays null.
    if ((mEndTime - mStartTime) < 0) {
      mErrorCode = 10002;
      mErrorString = "param invalid, uploadTime:" + mEndTime + " is bigger than startTime:" + mStartTime;
    } else {
      // Passes the end time and the span length, so a range of 1000 to 4000 asks for the log
      // ending at 4000 and spanning 3000.
      mLogFile = WnsTracer.prepareReportLogFileByTime(mEndTime, mEndTime - mStartTime);//从日志中获取对应日志，先简单处理，使用上传时间和结束时间获取日志
      // Must run before zipFiles, so the trimmed .tmp copy goes into the zip instead of the raw
      // log.
      deleteServiceLog();//删掉掉service的打印日志
      zipFiles(list);//将所有打包需要发送的日志文件
    }

    // A null token becomes empty. uid is stored exactly as passed.
    if (mToken == null) {
      mToken = "";
    }
  }

  /**
   * Runs the same pipeline without a token or uid, which keep their empty defaults. Zipping is
   * skipped for an empty list, so the trimmed .tmp file is uploaded on its own.
   */
  public LogFile(long startTime, long uploadTime,
                 List<String> list) {
    mStartTime = startTime;
    mEndTime = uploadTime;
    if ((mEndTime - mStartTime) < 0) {
      mErrorCode = 10002;
      mErrorString = "param invalid, uploadTime:" + mEndTime + " is bigger than startTime:" + mStartTime;
    } else {
      mLogFile = WnsTracer.prepareReportLogFileByTime(mEndTime, mEndTime - mStartTime);
      deleteServiceLog();
      if (!Checker.isEmpty(list)) {
        zipFiles(list);
      }
    }
  }

  /**
   * 将所有打包需要发送的日志文件进行zip压缩
   *
   * @param list
   */
  private void zipFiles(List<String> list) {
    // The log file goes first, followed by the listed paths that exist. Missing paths are skipped
    // without any error.
    List<File> all_files = new ArrayList<>();
    if (mLogFile != null) {
      all_files.add(mLogFile);
    }

    try {
      if (!Checker.isEmpty(list)) {
        for (int i = 0; i < list.size(); i++) {
          File file = new File(list.get(i));
          if (file.exists()) {
            all_files.add(file);
          }
        }
      }
      if (!Checker.isEmpty(all_files)) {
        //默认的压缩文件名字
        String zipName = "tmp.zip";
        // Naming the zip after the log path puts it next to the log, e.g. x.tmp gives
        // x.tmp_tmp.zip. Without a log, the relative name tmp.zip is used.
        if (mLogFile != null) {
          zipName = mLogFile.getPath() + "_tmp.zip";
        }
        File new_file = new File(zipName);
        //防止异常的情况下没有删除
        new_file.deleteOnExit();
        FileUtils.zip(all_files.toArray(new File[all_files.size()]), new_file);
        // mLogFile switches to the zip only after zip returns. On any exception it keeps pointing
        // at the unzipped file, and only a log line records the failure.
        mLogFile = new_file;
      }
    } catch (Exception e) {
      GLog.e(TAG, "zipFiles error:" + e.getMessage());
    }

  }

  public File getLogFile() {
    return mLogFile;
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
    byte[] content = null;
    // Without a file, code 10001 is recorded and an empty body is sent instead of throwing.
    if (mLogFile == null) {
      mErrorCode = 10001;
      mErrorString = "LogFile generate error";
      return new byte[0];
    }
    try {
      content = toByteArray(mLogFile);
    } catch (IOException e) {
      e.printStackTrace();
    }
    // A read error leaves content null, which is replaced here by zero bytes. toByteArray has
    // already recorded the error code.
    if (content == null) {
      content = new byte[0];
    }
    return content;
  }

  /**
   * 设置文件名字
   *
   * @param name
   * @return
   */
  public LogFile setFileName(String name) {
    this.mFileName = name;
    return this;
  }

  @Override
  public String getExtrasFormHeader() {
    // Starts from an empty prefix. FeedbackFile appends its own fields after these four.
    FormStringBuilder sb = new FormStringBuilder("", "--------------520-13-14");
    sb.appendForm("uid", mUid);
    sb.appendForm("token", mToken);
    sb.appendForm("err_code", mErrorCode);
    sb.appendForm("err_msg", mErrorString);

    return sb.toString();
  }

  /**
   * Copies the log line by line into a sibling .tmp file and stops at the first line containing
   * the wns block-count marker, so that line and everything after it are dropped. mLogFile points
   * at the .tmp path before writing begins, so even if creating the file fails the path has
   * already changed, and code 10001 is set.
   */
  private void deleteServiceLog() {
    BufferedReader in = null;
    BufferedWriter writer = null;
    try {
      if (mLogFile != null) {
        in = new BufferedReader(new FileReader(mLogFile));
        //将之前的清理完的日志写入新的文件
        mLogFile = new File(mLogFile.getPath() + ".tmp");
        boolean bRet = true;
        // An existing .tmp file is reused. FileWriter truncates it before writing.
        if (!mLogFile.exists()) {
          bRet = mLogFile.createNewFile();
        }
        if (bRet) {
          writer = new BufferedWriter(new FileWriter(mLogFile));
          String str;
          while ((str = in.readLine()) != null) {
            if (str.contains("------wns log. block count:")) {
              break;
            }
            writer.write(str);
            writer.newLine();
          }
          writer.flush();
        } else {
          mErrorCode = 10001;
          mErrorString = "LogFile delete service log error";
        }
        in.close();
        if (writer != null) {
          writer.close();
        }
      }
    } catch (IOException io) {
      io.printStackTrace();
      GLog.e(TAG, "deleteServiceLog error:" + io.getMessage());
    } finally {
      if (in != null) {
        try {
          in.close();
        } catch (IOException io) {
          io.printStackTrace();
          GLog.e(TAG, "deleteServiceLog error:" + io.getMessage());
        }
      }
      if (writer != null) {
        try {
          writer.close();
        } catch (IOException io) {
          io.printStackTrace();
        }
      }
    }
  }

  /**
   * convert file to byte []
   *
   * @param file
   * @return
   * @throws IOException
   */
  private byte[] toByteArray(File file)
      throws IOException {

    if (file == null) {
      mErrorCode = 10001;
      mErrorString = "LogFile generate error";
      throw new FileNotFoundException("LogFile generate error");
    }
    // Presizes the buffer to the file length so it rarely needs to grow.
    ByteArrayOutputStream out = new ByteArrayOutputStream((int) file.length());
    BufferedInputStream in = null;

    try {
      in = new BufferedInputStream(new FileInputStream(file));
      int buf_size = 1024;
      byte[] buffer = new byte[buf_size];
      int len = 0;
      // Reads in 1024-byte chunks until read returns -1 at the end of the file.
      while (-1 != (len = in.read(buffer, 0, buf_size))) {
        out.write(buffer, 0, len);
      }
      return out.toByteArray();
    } catch (IOException e) {
      mErrorCode = 10001;
      mErrorString = "logFile toByteArray error:" + e.getMessage();
      GLog.e(TAG, "logFile toByteArray error:" + e.getMessage());
      // Rethrown after the error is recorded, so getFileContent catches it and substitutes an
      // empty array.
      throw e;
    } finally {
      if (in != null) {
        try {
          in.close();
        } catch (IOException e) {
          GLog.e(TAG, "logFile close Stream error:" + e.getMessage());
          e.printStackTrace();
        }
      }

      out.close();
    }
  }
}
