package com.tencent.qgame.component.remote.upload.command;

/**
 * Uploads the photo at path.
 */
public class PhotoCommand extends UploadCommand {
    public String path;

    @Override
    public int getAction() {
        return 1003;
    }
}
