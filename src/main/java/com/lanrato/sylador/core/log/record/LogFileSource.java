/*
 * Describes one log file's upload progress, and LogFileManager saves and restores it as JSON.
 * partNumber counts the parts sent out of totalParts, so isFinished holds once the two meet.
 * isValid checks the server's ids and that the file still exists on disk.
 */
package com.lanrato.sylador.core.log.record;

import java.io.File;

/**
 * A log file being uploaded: the server's token and upload id, how many of its parts are sent,
 * and whether it may go only over Wi-Fi (type 1).
 */
public class LogFileSource {
    private String token;
    private String uploadId;
    private int partNumber;
    private int totalParts;
    private String fileName;
    private String filePath;
    private long fileLength;
    private int type;

    public LogFileSource(String token, String uploadId, int partNumber, int totalParts, String fileName,
                         String filePath, long fileLength) {
        // Gives type 0, so an upload made this way is not Wi-Fi only.
        this(token, uploadId, partNumber, totalParts, fileName, filePath, fileLength, 0);
    }

    public LogFileSource(String token, String uploadId, int partNumber, int totalParts, String fileName,
                         String filePath, long fileLength, int type) {
        this.token = token;
        this.uploadId = uploadId;
        this.partNumber = partNumber;
        this.totalParts = totalParts;
        this.fileName = fileName;
        this.filePath = filePath;
        this.fileLength = fileLength;
        this.type = type;
    }

    /** It has its upload id and token, and its file is still there. */
    public boolean isValid() {
        // Reads the file system on each call. A deleted file, or a folder now at that path, makes
        // the source invalid even though its ids are present.
        return uploadId != null && !uploadId.isEmpty() && token != null && !token.isEmpty()
                && filePath != null && new File(filePath).isFile();
    }

    public boolean isFinished() {
        // Uses >= rather than ==, so a count past the total, such as 5 of 4, still counts as
        // finished. With totalParts 0 the upload is finished from the start.
        return partNumber >= totalParts;
    }

    public boolean isWifiOnly() {
        // Any type other than 1, including the default 0, allows any network.
        return type == 1;
    }

    public String getToken() {
        return token;
    }

    public String getUploadId() {
        return uploadId;
    }

    public void setUploadId(String uploadId) {
        this.uploadId = uploadId;
    }

    public int getPartNumber() {
        return partNumber;
    }

    public void setPartNumber(int partNumber) {
        this.partNumber = partNumber;
    }

    public int getTotalParts() {
        return totalParts;
    }

    public String getFileName() {
        return fileName;
    }

    public String getFilePath() {
        return filePath;
    }

    public long getFileLength() {
        return fileLength;
    }

    public int getType() {
        return type;
    }

    @Override
    public String toString() {
        // Shows the ids, progress, path and type, but not the token.
        return "LogFileSource{uploadId=" + uploadId + ", part=" + partNumber + "/" + totalParts + ", file=" + filePath
                + ", type=" + type + "}";
    }
}
