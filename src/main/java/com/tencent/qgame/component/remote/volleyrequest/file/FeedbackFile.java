/*
 * Builds the form for uploading feedback logs: it packages the logs through LogFile from the
 * command's start time, upload time, token and uid, then appends the command's feedback fields
 * after the inherited header.
 */
package com.tencent.qgame.component.remote.volleyrequest.file;

import com.tencent.qgame.component.remote.upload.command.FeedbackCommand;
import com.tencent.qgame.component.remote.volleyrequest.FormStringBuilder;

import java.util.List;

/**
 * 反馈上传日志的form格式
 */
public class FeedbackFile extends LogFile {
  private FeedbackCommand mCommand;

  public FeedbackFile(FeedbackCommand command, List<String> list) {
    super(command.startTime, command.uploadTime, command.token, command.uid, list);
    mCommand = command;
  }

  @Override
  public String getExtrasFormHeader() {
    // Starts from the parent's uid, token and error fields, so the feedback fields follow them in
    // one header string.
    FormStringBuilder sb = new FormStringBuilder(super.getExtrasFormHeader(), "--------------520-13-14");
    if (mCommand != null) {
      sb.appendForm("service_type", mCommand.serType);
      sb.appendForm("desc", mCommand.desc);
      sb.appendForm("version", mCommand.version);
      sb.appendForm("app", mCommand.appType);
      sb.appendForm("plat", 1);
      sb.appendForm("err_type", mCommand.errType);
    }
    return sb.toString();
  }
}
