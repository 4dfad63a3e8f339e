/*
 * Holds update data: a target version code and name, a patch CDN address, a list of PatchInfo, a
 * list of PatchConfis, a total size, a notice text and a reward text. It is plain state with
 * getters and setters; the strings start empty and versionCode starts at zero, while both lists
 * stay null until set.
 */
package com.prirotor.hunter.update.bean;

import com.tencent.kof.entity.PatchConfis;

import java.io.Serializable;
import java.util.ArrayList;

public class UpdateData implements Serializable {

    /**
     * Fixed so serialized instances stay readable; changing it makes deserializing data written
     * under the old value fail.
     */
    private static final long serialVersionUID = 632249725652255103L;
    private int versionCode = 0;
    private String versionName = "";//更新到的目标游戏版本
    private String downloadpatchcdn = "";
    private ArrayList<PatchInfo> apps;
    private ArrayList<PatchConfis> patchConfisList;
    private long size;
    private String patchNotice = "";//更新公告
    private String reward = "";

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    /**
     * Returns the stored list itself, so a caller's edits change this object; it is null if never
     * set.
     */
    public ArrayList<PatchInfo> getApps() {
        return apps;
    }

    public void setApps(ArrayList<PatchInfo> apps) {
        this.apps = apps;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public String getDownloadpatchcdn() {
        return downloadpatchcdn;
    }

    public void setDownloadpatchcdn(String downloadpatchcdn) {
        this.downloadpatchcdn = downloadpatchcdn;
    }

    public ArrayList<PatchConfis> getPatchConfisList() {
        return patchConfisList;
    }

    public void setPatchConfisList(ArrayList<PatchConfis> patchConfisList) {
        this.patchConfisList = patchConfisList;
    }

    public String getPatchNotice() {
        return patchNotice;
    }

    public void setPatchNotice(String patchNotice) {
        this.patchNotice = patchNotice;
    }

    public String getReward() {
        return reward;
    }

    public void setReward(String reward) {
        this.reward = reward;
    }
}
