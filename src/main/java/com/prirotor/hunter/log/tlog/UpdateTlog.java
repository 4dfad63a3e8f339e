/*
 * Builds one pipe-separated update-tracking record that is handed on as a Tlog. Each
 * create*LogPack call clears the Builder and appends, in order, a header, a block of device
 * details from the application configs, and fields for the kind of pack. getTlog then returns the
 * text, and a later create call replaces it. Sizes go out in megabytes with one decimal.
 */
package com.prirotor.hunter.log.tlog;

import com.tencent.tmgp.kof.GameActivity;
import com.tencent.tmgp.kof.GameApplication;
import com.prirotor.hunter.util.MemoryStatusUtil;
import com.prirotor.hunter.util.PhoneInfoUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class UpdateTlog implements Tlog {
    /**
     * The instance shares the given Builder rather than holding a copy of its text, so later
     * create calls through either object change what both return.
     */
    public UpdateTlog(Builder builder) {
        this.builder = builder;

    }

    public UpdateTlog() {
        this.builder = new Builder();
    }

    private Builder builder;

    @Override
    public String getTlog() {
        return builder.getTlog();
    }

    public static UpdateTlog createUpdateTlog() {
        return new UpdateTlog();
    }

    /**
     * The record is header, device block, then the update flag, pack version, size, name, next
     * size and next name.
     */
    public void createBasicLogPack(boolean isUpdate, String packVersion, long packSize, String packName,
                                   long nextPackSize, String nextPackName) {
        builder.clear();
        builder.buildLogheader("BasicPack");

        builder.buildLogBody();

        builder.buildLogBasicLog(isUpdate, packVersion, packSize, packName, nextPackSize, nextPackName);

    }

    /**
     * Same as the basic pack but with the finish flag and interruptionSize placed before the
     * update flag.
     */
    public void createResourceLogPack(boolean isFinish, String interruptionSize, boolean isUpdate,
                                      String packVersion, long packSize, String packName, long nextPackSize, String nextPackName) {
        builder.clear();
        builder.buildLogheader("ResourcePack");

        builder.buildLogBody();
        builder.buildResourceLog(isFinish, interruptionSize, isUpdate, packVersion, packSize, packName, nextPackSize,
                nextPackName);
    }

    /**
     * Same as the resource pack with packNumber placed first among the pack fields, e.g.
     * 3|1|<interruption>|1|...
     */
    public void createPatchLogPack(int packNumber, boolean isFinish, String interruptionSize, boolean isUpdate,
                                   String packVersion, long packSize, String packName, long nextPackSize, String nextPackName) {
        builder.clear();
        builder.buildLogheader("PatchPack");

        builder.buildLogBody();
        builder.buildPatchLogPack(packNumber, isFinish, interruptionSize, isUpdate, packVersion, packSize, packName,
                nextPackSize, nextPackName);
    }

    private static String formatNullStr(String str) {
        // Maps null to an empty field so the record never carries the word null; empty input comes
        // back as an empty string either way.
        if (str == null || "".equals(str) || str.length() == 0) {
            return "";
        }
        return str;
    }

    /**
     * Divides by 1024 twice, so the input is bytes: 5242880 gives 5.0.
     */
    private static String formatByte2Mb(double size) {
        return String.format("%.1f", (size / 1024.0 / 1024.0));
    }

    /**
     * Divides once, so the input is kilobytes: 2097152 gives 2048.0.
     */
    private static String formatKb2Mb(double size) {
        return String.format("%.1f", (size / 1024.0));
    }

    public static class Builder {
        private StringBuilder updateTlog = new StringBuilder();

        private void clear() {
            // Replaces the buffer instead of reusing it; an empty buffer is left as it is.
            if (updateTlog.length() > 0) {
                updateTlog = new StringBuilder();
            }
        }

        private String getTlog() {
            return updateTlog.toString();
        }

        private String getEventTime() {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
        }

        public UpdateTlog createUpdateTlog() {
            return new UpdateTlog(this);
        }

        /**
         * The header is name, event time to the second, a constant 1 and an empty field, each
         * followed by a pipe, e.g. BasicPack|<time>|1||.
         */
        private void buildLogheader(String headerName) {
            updateTlog.append(headerName).append("|");
            updateTlog.append(getEventTime()).append("|");
            updateTlog.append(1).append("|");
            updateTlog.append("").append("|");
        }

        private void buildLogBasicLog(boolean isUpdate, String packVersion, long packSize, String packName,
                                      long nextPackSize, String nextPackName) {
            updateTlog.append(isUpdate ? "1" : "0").append("|");
            updateTlog.append(formatNullStr(packVersion)).append("|");
            // A zero size leaves the field empty instead of writing 0.0; any other byte count is
            // converted to megabytes.
            updateTlog.append((packSize == 0) ? "" : formatByte2Mb(packSize)).append("|");
            updateTlog.append(formatNullStr(packName)).append("|");
            updateTlog.append((nextPackSize == 0) ? "" : formatByte2Mb(nextPackSize)).append("|");
            updateTlog.append(formatNullStr(nextPackName)).append("|");
            // The record ends with the pipe after the next pack name.
            updateTlog.append("");

        }

        private void buildResourceLog(boolean isFinish, String interruptionSize, boolean isUpdate,
                                      String packVersion, long packSize, String packName, long nextPackSize, String nextPackName) {
            updateTlog.append(isFinish ? "1" : "0").append("|");
            // Appended as given, so a null here shows up as the text null, unlike the fields
            // passed through formatNullStr.
            updateTlog.append(interruptionSize).append("|");
            buildLogBasicLog(isUpdate, packVersion, packSize, packName, nextPackSize, nextPackName);
        }

        private void buildPatchLogPack(int packNumber, boolean isFinish, String interruptionSize, boolean isUpdate,
                                       String packVersion, long packSize, String packName, long nextPackSize, String nextPackName) {
            updateTlog.append(packNumber).append("|");
            buildResourceLog(isFinish, interruptionSize, isUpdate, packVersion, packSize, packName, nextPackSize,
                    nextPackName);
        }

        private void buildLogBody() {

            // Every config string goes through formatNullStr; numeric values such as screen size
            // and DPI are appended as they are.
            updateTlog.append(formatNullStr(GameApplication.getApplication().getVersionName())).append("|");
            updateTlog.append(
                    formatNullStr(GameApplication.getApplication().getConfigs().getAndroidReleaseVer()))
                    .append("|");
            updateTlog.append(formatNullStr(GameApplication.getApplication().getConfigs().getModel())).append("|");
            updateTlog.append(formatNullStr(GameApplication.getApplication().getConfigs().getOperatorsName()))
                    .append("|");
            updateTlog.append(formatNullStr(GameApplication.getApplication().getConfigs().getCurrentNetwork()))
                    .append("|");
            updateTlog.append(GameApplication.getApplication().getConfigs().getScreenWidth()).append("|");
            updateTlog.append(GameApplication.getApplication().getConfigs().getScreenHeight()).append("|");
            updateTlog.append(GameApplication.getApplication().getConfigs().getDPI()).append("|");

            updateTlog.append(formatNullStr(GameApplication.getApplication().getConfigs().getChannelid()))
                    .append("|");
            // CPU type, maximum frequency and core count share one field joined by hyphens; the
            // CPU type is repeated alone as the last field.
            updateTlog.append(formatNullStr(GameApplication.getApplication().getConfigs().getCpuType()))
                    .append("-")
                    .append(GameApplication.getApplication().getConfigs().getMaxCpuFreq()).append("-")
                    .append(GameApplication.getApplication().getConfigs().getCpuNumCores()).append("|");

            updateTlog.append(formatKb2Mb(GameApplication.getApplication().getConfigs().getMemoryAllSize()))
                    .append("|");

            updateTlog.append(
                    formatNullStr(GameApplication.getApplication().getConfigs().getOpenGlRendererInfo()))
                    .append("|");
            updateTlog.append(formatNullStr(GameApplication.getApplication().getConfigs().getOpenGlVer()))
                    .append("|");
            updateTlog.append(formatNullStr(GameApplication.getApplication().getConfigs().getDeviceId()))
                    .append("|");

            // Available memory needs the running activity; without it the field stays empty so
            // later fields keep their positions.
            if (GameActivity.getInstance() != null) {

                updateTlog.append(formatKb2Mb(
                        PhoneInfoUtil.Memory.getAvailMemorySize(GameActivity.getInstance()))).append("|");
            } else {
                updateTlog.append("").append("|");
            }
            // An always-empty field between available memory and the storage totals.
            updateTlog.append("").append("|");
            // Internal and external storage totals and free space, taken in bytes, each written as
            // megabytes.
            updateTlog.append(formatByte2Mb(MemoryStatusUtil.getTotalInternalMemorySize())).append("|");
            updateTlog.append(formatByte2Mb(MemoryStatusUtil.getAvailableInternalMemorySize())).append("|");
            updateTlog.append(formatByte2Mb(MemoryStatusUtil.getTotalExternalMemorySize())).append("|");
            updateTlog.append(formatByte2Mb(MemoryStatusUtil.getAvailableExternalMemorySize())).append("|");
            updateTlog.append(GameApplication.getApplication().getConfigs().getOpenGLEsVerion()).append("|");
            updateTlog.append(
                    formatNullStr(GameApplication.getApplication().getConfigs().getCpuType())).append(
                    "|");
        }

    }



}
