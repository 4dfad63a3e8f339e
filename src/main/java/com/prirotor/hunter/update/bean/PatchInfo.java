/*
 * Describes one patch download, adding a download URL and an APK flag to the fields inherited from
 * PatchFileInfo. toString prints both its own fields and the inherited size, progress, write and
 * checksum fields in one line.
 */
package com.prirotor.hunter.update.bean;

import java.io.Serializable;

public class PatchInfo extends PatchFileInfo implements Serializable {

    private static final long serialVersionUID = 6282953425511844827L;
    private boolean isApk;
    private String downloadUrl;

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }


    public boolean isApk() {
        return isApk;

    }

    public void setApk(boolean isApk) {
        this.isApk = isApk;
    }

    @Override
    public String toString() {
        // The inherited fields are read directly, so they must stay visible to this subclass; a
        // null string prints inside its quotes, for example name='null'.
        return "PatchInfo{" +
                "size=" + size +
                ", downloadUrl='" + downloadUrl + '\'' +
                ", name='" + name + '\'' +
                ", progressSize=" + progressSize +
                ", info='" + info + '\'' +
                ", index=" + index +
                ", isApk=" + isApk +
                ", isFinish=" + isFinish +
                ", desc='" + desc + '\'' +
                ", md5='" + md5 + '\'' +
                ", WriteSize=" + WriteSize +
                ", speedSize=" + speedSize +
                ", currentWriteSize=" + currentWriteSize +
                '}';
    }
}
