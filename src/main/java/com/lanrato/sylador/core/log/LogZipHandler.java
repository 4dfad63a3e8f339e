/*
 * Decides what to upload before the chunked transfer runs. upload() continues a task already in
 * progress, or else resumes the first stored unfinished record. Failing both, it zips the SDK log
 * directory, plus the game log when the server signature matches, into timestamped archives in an
 * upload cache directory. It then saves a new record for the result and starts the upload. Records
 * that are wifi-only are passed to LogStrategy instead of being sent. When an archive cannot be
 * made, zipping falls back to the newest log file and then to a plain copy.
 */
package com.lanrato.sylador.core.log;

import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.lanrato.sylador.common.log.file.FileLogger;
import com.lanrato.sylador.common.utils.FileUtils;
import com.lanrato.sylador.common.utils.StringUtils;
import com.lanrato.sylador.common.utils.ZipUtils;
import com.lanrato.sylador.common.encrypt.Md5Utils;
import com.lanrato.sylador.core.log.entity.UploadConfig;
import com.lanrato.sylador.core.log.entity.UploadInfo;
import com.lanrato.sylador.core.log.record.LogFileManager;
import com.lanrato.sylador.core.log.record.LogFileSource;
import com.lanrato.sylador.core.model.SdkContext;
import com.lanrato.sylador.core.net.chunks.BaseTaskHandler;
import com.lanrato.sylador.core.net.chunks.ChunkTask;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class LogZipHandler extends LogUploadHttpHandler {
    private static final String TAG2 = "LogZipHandler";
    /**
     * Shared across instances and created lazily by getDateFormat.
     */
    private static SimpleDateFormat dateFormat;
    /**
     * 52428800 bytes. Non-zip sources larger than this are not zipped whole.
     */
    private static final long MAX_ZIP_SIZE = 50 * 1024 * 1024;
    private static final String ZIP_SUFFIX = ".zip";

    public LogZipHandler(UploadInfo response) {
        super(response);
    }

    /**
     * A non-numeric upload type falls back to 0, and below API 21 the type is forced to 0.
     * WIFIUploadHandler only picks records of type 1. The record starts at part 0 and becomes the
     * current upload info before it is saved.
     */
    private void addZipUploadInfo(String uploadToken, String uploadId, File destFile, String uploadType) {
        int type = 0;

        try {
            type = Integer.parseInt(uploadType);
        } catch (Exception e) {
            //解析失败时使用默认值0
        }

        if (Build.VERSION.SDK_INT < 21) {
            type = 0;
        }

        LogFileSource fileInfo = new LogFileSource(uploadToken, uploadId, 0,
                LogRequestUtils.countParts(destFile.length(), getChunkSize()), destFile.getName(),
                destFile.getAbsolutePath(), destFile.length(), type);

        //更新当前uploadInfo信息
        setUploadInfo(fileInfo);

        //缓存uploadInfo
        LogFileManager.getInstance().save(fileInfo);
    }

    /**
     * 将缓存目录压缩成最终的zip包，成功后删除缓存目录，失败时返回备用文件路径
     */
    private String zipCacheDir(String compressFile, String destFile, String fallbackFile) {
        // On success the cache directory is deleted. On failure the fallback path is returned and
        // the cache directory is left in place.
        if (zipFile(compressFile, destFile)) {
            FileUtils.deleteFile(compressFile);
        } else {
            destFile = fallbackFile;
        }
        return destFile;
    }


    /**
     * The first unfinished, valid record is chosen. Unusable records met before it are removed,
     * and records after it are not examined. Attachment false makes the parent ask the server for
     * the resume part.
     */
    private LogFileSource findResumableUpload(ChunkTask params) {
        List<LogFileSource> results = LogFileManager.getInstance().getAll();
        if (results == null || results.size() == 0) {
            return null;
        }

        for (LogFileSource source : results) {
            if (!source.isFinished() && source.isValid()) {
                Log.e(TAG2, "start resumeUpload uploadInfo=" + source.toString());
                setUploadInfo(source);
                params.setFileName(source.getFileName());
                params.setFilePath(source.getFilePath());
                params.setAttachment(false);
                return source;
            } else {
                //删除无法续传的记录
                LogFileManager.getInstance().remove(source.getUploadId());
            }
        }
        return null;
    }

    /**
     * 适用于log 日志的文件上传
     * 默认对log 目录下的文件压缩成zip包（单个文件超过50M时不直接压缩）
     */
    @Override
    protected void upload(ChunkTask params) throws Exception {
        if (response == null) {
            //服务器接口返回参数为空
            return;
        }

        // A positive uploaded count from the base class means the current task is part-way
        // through.
        if (getUploadedCount() > 0) {
            //当前存在未完成的上传任务，直接继续上传
            super.upload(params);
            return;
        }

        //保存服务器下发的上传配置
        if (response.isSuccess()) {
            // The config is stored before any record is built, because getChunkSize reads it when
            // counting parts.
            setUploadConfig(response.getConfig());
        }

        // Resuming a stored upload takes priority over packaging new logs.
        if (findResumableUpload(params) != null) {
            if (getUploadInfo().isWifiOnly()) {
                //需要在wifi环境下上传
                waitForWifi();
            } else {
                super.upload(params);
            }
            return;
        }

        //没有可续传的记录，压缩日志并初始化新的上传
        if (!response.isSuccess() || !response.isValid()) {
            throw new BaseTaskHandler.ServerReturnException(response.getMessage());
        }

        String gameLogPath = response.getConfig().getGameLogPath();
        String sdkLogPath = getLogDirectory();
        if (StringUtils.isEmpty(sdkLogPath) && StringUtils.isEmpty(gameLogPath)) {
            throw new BaseTaskHandler.FileNotExistsException("log dir does not exist!!");
        }

        // The trailing separator is needed because buildZipArchive appends names directly to this
        // path.
        String filePath = getUploadCacheDir() + File.separator;
        String dateString = buildZipArchive(sdkLogPath, gameLogPath, filePath);
        // An empty result means nothing could be packaged, so the cache directory is removed.
        if (StringUtils.isEmpty(dateString)) {
            FileUtils.deleteFile(filePath);
            throw new BaseTaskHandler.FileNotExistsException("zip failed!!");
        }

        File result = new File(dateString);
        addZipUploadInfo(response.getToken(), response.getUploadId(), result, response.getConfig().getUploadType());
        if (getUploadInfo().isWifiOnly()) {
            //需要在wifi环境下上传
            waitForWifi();
        } else {
            params.setFileName(result.getName());
            params.setFilePath(dateString);
            // Attachment true tells the parent to skip the server resume query, since this record
            // is new.
            params.setAttachment(true);
            super.upload(params);
        }
    }

    /**
     * Returns the path of the file to include, or "" when there is none. A path that does not
     * exist is retried relative to the log directory. A zip source is re-zipped, or copied if it
     * is within 50 MB. A non-zip source within 50 MB is zipped directly. Otherwise the newest log
     * file under it is zipped or copied.
     */
    private String resolveLogFile(String srcPath, String destPath) {
        if (TextUtils.isEmpty(srcPath)) {
            return "";
        }

        File fin = new File(srcPath);
        if (!fin.exists()) {
            //尝试在本地log目录下查找
            File finTmp = new File(FileLogger.getLogDir());
            fin = new File(finTmp, srcPath);
            if (!fin.exists()) {
                return "";
            }
        }

        //计算待上传的文件大小
        long totalSize = FileUtils.getFileSize(fin);
        if (totalSize <= 0) {
            return "";
        }

        boolean isZipped = FileUtils.isZipFile(fin);
        if (isZipped) {
            //已经zip包
            if (zipFile(fin.getAbsolutePath(), destPath)) {
                return destPath;
            }
            //在未超出限制的范围内使用
            if (totalSize <= MAX_ZIP_SIZE) {
                return makeCopy(fin, destPath);
            } else {
                return "";
            }
        } else {
            //如果文件不超过最大限制，那么直接压缩文件并返回
            if (totalSize <= MAX_ZIP_SIZE) {
                if (zipFile(fin.getAbsolutePath(), destPath)) {
                    return destPath;
                }
            }

            //压缩失败或者文件超出最大大小限制，尝试查找log文件
            File finZip = findLogFile(fin.getAbsolutePath());
            if (finZip == null) {
                return "";
            }

            if (zipFile(finZip.getAbsolutePath(), destPath)) {
                return destPath;
            }
            //使用copy包，命名将添加后缀
            File finCopy = finZip;
            return makeCopy(finCopy, destPath);
        }
    }

    private String buildZipArchive(String sdkLogPath, String gameLogPath, String filePath) {
        String custZip = "";
        String cacheSdkPath = "";
        String sPath = "";
        // One timestamp in the yyyy_MM_dd-HH_mm_ss pattern names the cache directory and every
        // archive of this run.
        String dateString = getDateFormat().format(new Date());

        File cacheDir = new File(filePath + "sylador_log_" + dateString);
        cacheDir.mkdir();

        cacheSdkPath = cacheDir.getAbsolutePath();

        if (!TextUtils.isEmpty(gameLogPath)) {
            //游戏日志只在校验通过时打包
            if (checkUploadSignature()) {
                custZip = cacheSdkPath + File.separator + dateString + "_gamelog.zip";
                custZip = resolveLogFile(gameLogPath, custZip);
            }
        }

        sPath = cacheSdkPath + File.separator + dateString + "_sdklog.zip";
        sPath = zipSdkLog(sdkLogPath, sPath);

        // When both archives exist, the whole cache directory is zipped into one file in the
        // upload cache directory; if that fails, the game-log archive alone is used. With only the
        // SDK archive, it is used as is. With only the game archive, it is used.
        if (!TextUtils.isEmpty(custZip) && !TextUtils.isEmpty(sPath)) {
            // 缓存的zip包
            String nCachePath = new File(filePath, dateString + "_sylador_log" + ZIP_SUFFIX).getAbsolutePath();
            sPath = zipCacheDir(cacheSdkPath, nCachePath, custZip);
        } else if (TextUtils.isEmpty(custZip)) {
            sPath = sPath;
        } else if (!TextUtils.isEmpty(sPath)) {
            sPath = "";
        } else {
            //只有游戏日志包
            sPath = custZip;
        }

        return sPath;
    }

    private SimpleDateFormat getDateFormat() {
        if (dateFormat == null) {
            dateFormat = new SimpleDateFormat("yyyy_MM_dd-HH_mm_ss", Locale.getDefault());
        }
        return dateFormat;
    }

    /**
     * 获取log日志的目录
     */
    private String getLogDirectory() {
        String customLogPath = FileLogger.getLogDir();

        if (StringUtils.isEmpty(customLogPath)) {
            customLogPath = "";
        } else {
            File file = new File(customLogPath);
            // A missing path, or one that points to a plain file, counts as no log directory.
            if (!file.exists() || file.isFile()) {
                customLogPath = "";
            }
        }
        return customLogPath;
    }

    /**
     * 获取上传缓存目录，不存在时创建
     *
     * @return 返回目录的绝对路径
     */
    private String getUploadCacheDir() {
        String customLogPath = FileLogger.getLogDir();
        File parent = new File(customLogPath);
        // The cache directory sits beside the log directory, under the same parent.
        File logCacheDir = new File(parent.getParentFile(), "river_logs_upload");

        if (!logCacheDir.exists()) {
            logCacheDir.mkdirs();
        }
        return logCacheDir.getAbsolutePath();
    }

    private void waitForWifi() {
        Log.d(TAG2, "task upload need in wifi");

        // Pauses this task and sets status -1. The record, config and response are handed to
        // LogStrategy so the upload can be rescheduled for wifi.
        paused = true;
        chunkConfig.setStatus(-1);
        LogStrategy.scheduleWifiUpload(getUploadInfo(), getUploadConfig(), response);
    }


    private boolean checkUploadSignature() {
        UploadConfig config = getUploadConfig();
        if (config == null) {
            return false;
        }

        //服务器下发的校验值
        String bindSign = config.getSign();

        String cpId = SdkContext.getInstance().getConfig().getStringData("PRODUCTID");
        String uploadType = config.getUploadType();
        String riverId = SdkContext.getInstance().getRiverId();
        String version = config.getVersion();
        String gameLogPath = config.getGameLogPath();

        // The fields are concatenated in this fixed order and MD5-hashed. The result must equal
        // the sign sent by the server.
        String signMd5 = cpId + riverId + uploadType + version + gameLogPath;
        String localSign = Md5Utils.md5(signMd5);

        return bindSign.equals(localSign);
    }

    private String makeCopy(File origin, String destFile) {
        String originName = origin.getName();
        int dot = originName.lastIndexOf(".");
        if (dot < 0) {
            dot = originName.length();
        }
        // "_copy" goes before the last dot. For example, "a.log" becomes "a_copy.log" and "app"
        // becomes "app_copy".
        String temp = originName.substring(0, dot) + "_copy" +
                originName.substring(dot);

        // The copy is placed in the destination's directory under the new name, not at destFile
        // itself.
        File file = new File(new File(destFile).getParentFile().getAbsolutePath(), temp);
        if (!FileUtils.copyFile(origin.getAbsolutePath(), file.getAbsolutePath())) {
            return "";
        }
        return file.getAbsolutePath();
    }


    private boolean zipFile(String srcFile, String destFile) {
        boolean zipResult = false;
        // An IOException counts as a failed zip, and the method returns false.
        try {
            zipResult = ZipUtils.zip(srcFile, destFile);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return zipResult;
    }

    /*
    * 压缩 sdk日志
    * */
    private String zipSdkLog(String srcFile, String destFile) {
        // The whole source is zipped first. On failure, the newest log file is zipped, and failing
        // that, copied.
        if (zipFile(srcFile, destFile)) {
            return destFile;
        }

        File finZip = findLogFile(srcFile);
        if (finZip == null) {
            return "";
        }

        if (zipFile(finZip.getAbsolutePath(), destFile)) {
            return destFile;
        }

        return makeCopy(finZip, destFile);
    }

    /**
     * 查找路径对应的sdk日志文件
     */
    private File findLogFile(String srcPath) {
        return FileLogger.findLastFile(srcPath);
    }
}
