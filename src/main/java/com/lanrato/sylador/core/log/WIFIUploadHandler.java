/*
 * Sends log uploads that were held back until wifi is available. upload() continues a task already
 * running, or else uses the record set earlier through setUploadInfo. Failing that, it takes the
 * first stored record that is unfinished, valid and of type 1. When none exists, the chunk config
 * is marked waiting with status 3 and nothing is sent. startUpload fills in the upload config from
 * a successful response when none is set, then runs the parent's resumable upload.
 */
package com.lanrato.sylador.core.log;

import android.util.Log;

import com.lanrato.sylador.core.log.entity.UploadInfo;
import com.lanrato.sylador.core.log.record.LogFileManager;
import com.lanrato.sylador.core.log.record.LogFileSource;
import com.lanrato.sylador.core.net.chunks.ChunkTask;

import java.util.List;

public class WIFIUploadHandler extends LogUploadHttpHandler {
    private static final String TAG3 = "WIFIUploadHandler";

    public WIFIUploadHandler(UploadInfo response) {
        super(response);
    }

    private void startUpload(UploadInfo response, ChunkTask params) throws Exception {
        // An existing config is kept. Only a successful response supplies one.
        if (getUploadConfig() == null && response.isSuccess()) {
            setUploadConfig(response.getConfig());
        }
        super.upload(params);
    }

    private LogFileSource findWifiUploadInfo(ChunkTask params) {
        List<LogFileSource> results = LogFileManager.getInstance().getAll();
        if (results == null || results.size() == 0) {
            return null;
        }

        LogFileSource source = null;
        for (LogFileSource temp : results) {
            // Type 1 is the type LogZipHandler stores when the server's upload type parses to 1 on
            // API 21 or higher.
            if (!temp.isFinished() && temp.isValid() && temp.getType() == 1) {
                source = temp;
                break;
            }
        }

        if (source != null) {
            Log.e(TAG3, "getLocalWifiUploadInfo uploadInfo=" + source.toString());
            setUploadInfo(source);
            params.setFileName(source.getFileName());
            params.setFilePath(source.getFilePath());
            // Attachment false makes the parent confirm the resume part with the server before
            // sending.
            params.setAttachment(false);
            return source;
        }
        return null;
    }

    /**
     * wifi 环境下继续上传本地记录的日志文件
     */
    @Override
    protected void upload(ChunkTask params) throws Exception {
        if (getUploadedCount() > 0) {
            //当前存在未完成的上传任务，直接继续上传
            super.upload(params);
            return;
        }

        LogFileSource source = getUploadInfo();
        if (source != null) {
            //已有上传记录，直接继续上传
            params.setFileName(source.getFileName());
            params.setFilePath(source.getFilePath());
            // Attachment true makes the parent skip the server resume query and continue from the
            // part stored in the record.
            params.setAttachment(true);
            startUpload(response, params);
        } else {
            LogFileSource wifSource = findWifiUploadInfo(params);
            if (wifSource != null) {
                startUpload(response, params);
            } else {
                //本地没有wifi上传记录
                chunkConfig.setWaiting(true);
                chunkConfig.setStatus(3);
            }
        }
    }
}
