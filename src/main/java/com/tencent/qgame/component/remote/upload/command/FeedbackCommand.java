package com.tencent.qgame.component.remote.upload.command;

/**
 * Uploads the logs of a time range with the user's feedback.
 */
public class FeedbackCommand extends UploadCommand {
    public int serType;
    public String desc = "";
    public String version = "";
    public int appType;
    public int errType;

    @Override
    public int getAction() {
        return 1002;
    }
}
