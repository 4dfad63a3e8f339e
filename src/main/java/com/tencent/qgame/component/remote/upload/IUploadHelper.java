package com.tencent.qgame.component.remote.upload;

import com.tencent.qgame.component.remote.upload.command.UploadCommand;

/**
 * Uploads what a command names and tells the command's callback the outcome.
 */
public interface IUploadHelper {
    void doUpload(UploadCommand command);
}
