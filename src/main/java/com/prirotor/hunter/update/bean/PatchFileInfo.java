package com.prirotor.hunter.update.bean;

import java.io.Serializable;

/**
 * One file of an update (a patch or an asset): what the update list says of it and how far its
 * download has come.
 */
public class PatchFileInfo implements Serializable {

    private static final long serialVersionUID = 1L;
    protected long size;
    protected String name;
    /** Download progress of this file in per mille. */
    protected int progressSize;
    protected String info;
    protected int index;
    protected boolean isFinish;
    protected String desc;
    protected String md5;
    protected long WriteSize;
    protected long speedSize;
    protected long currentWriteSize;
    /** The folder the file lies in on the server and under the game folder. */
    protected String fileDateTimePath;
    protected boolean unzip;

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getProgressSize() {
        return progressSize;
    }

    public void setProgressSize(int progressSize) {
        this.progressSize = progressSize;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public boolean isFinish() {
        return isFinish;
    }

    public void setFinish(boolean isFinish) {
        this.isFinish = isFinish;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public void setWriteSize(long writeSize) {
        this.WriteSize = writeSize;
    }

    public void setSpeedSize(long speedSize) {
        this.speedSize = speedSize;
    }

    public void setCurrentWriteSize(long currentWriteSize) {
        this.currentWriteSize = currentWriteSize;
    }

    public String getFileDateTimePath() {
        return fileDateTimePath;
    }

    public void setFileDateTimePath(String fileDateTimePath) {
        this.fileDateTimePath = fileDateTimePath;
    }

    public boolean isUnzip() {
        return unzip;
    }

    public void setUnzip(boolean unzip) {
        this.unzip = unzip;
    }
}
