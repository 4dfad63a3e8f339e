package com.tencent.qgame.component.remote.upload.command;

/**
 * Uploads the logs of a time range.
 */
public class LogCommand extends UploadCommand {
    @Override
    public int getAction() {
        return 1001;
    }
}
