/*
 * Maps an upload command to the UploadFile subtype that its action code selects. Action 1001
 * builds a LogFile from the time range, token, uid and extra paths; 1002 builds a FeedbackFile;
 * 1003 builds a JPEG PhotoFile from the command's path. Log and feedback files get a zip name
 * stamped with the current time, and any other action yields null.
 */
package com.tencent.qgame.component.remote.upload;

import android.os.Looper;

import com.tencent.qgame.component.remote.upload.command.FeedbackCommand;
import com.tencent.qgame.component.remote.upload.command.LogCommand;
import com.tencent.qgame.component.remote.upload.command.PhotoCommand;
import com.tencent.qgame.component.remote.upload.command.UploadCommand;
import com.tencent.qgame.component.remote.volleyrequest.file.FeedbackFile;
import com.tencent.qgame.component.remote.volleyrequest.file.LogFile;
import com.tencent.qgame.component.remote.volleyrequest.file.PhotoFile;
import com.tencent.qgame.component.remote.volleyrequest.file.UploadFile;
import com.tencent.qgame.component.utils.Preconditions;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * UploadFile 工厂类
 */
class UploadFileFactory {
    static UploadFile generateUploadFile(UploadCommand command, List<String> externalFiles) {
        // Calling this on the main thread fails the state check, so both upload helpers must be
        // driven from a worker thread.
        Preconditions.checkState(Looper.myLooper() != Looper.getMainLooper(), "Error generate LogFile in main thread");

        UploadFile file = null;
        switch (command.getAction()) {
            case 1001: {
                // The cast assumes that only a LogCommand reports action 1001; any other pairing
                // throws ClassCastException.
                LogCommand logCommand = (LogCommand) command;
                LogFile logFile = new LogFile(logCommand.startTime, logCommand.uploadTime, logCommand.token, logCommand.uid, externalFiles);
                file = logFile;
                logFile.setFileName(getFileName());
                break;
            }
            case 1002: {
                FeedbackCommand feedbackCommand = (FeedbackCommand) command;
                FeedbackFile feedbackFile = new FeedbackFile(feedbackCommand, externalFiles);
                file = feedbackFile;
                feedbackFile.setFileName(getFileName());
                break;
            }

            case 1003: {
                PhotoCommand photoCommand = (PhotoCommand) command;
                // Photo uploads use the form name "feeds_pic" and a fixed file name, not a
                // timestamped one.
                file = new PhotoFile(photoCommand.path)
                        .setName("feeds_pic")
                        .setFileName("feeds_pic.jpg")
                        .setMimeType("image/jpeg");
                break;
            }
        }
        return file;
    }

    private static String getFileName() {
        // The formatter uses the default locale and time zone. The result has the form
        // log_year_month_day_hour_minute_second_android.zip, so two files built within the same
        // second get the same name.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss");
        String date = sdf.format(new Date());
        StringBuilder builder = new StringBuilder();
        builder.append("log").append("_").append(date).append("_android.zip");
        return builder.toString();
    }
}
