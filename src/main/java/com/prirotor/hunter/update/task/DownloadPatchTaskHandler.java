/*
 * Downloads a list of patches in the background, one after another, into a download directory. A
 * partial download is resumed from a ".tmp" file, and the file is renamed to its final name once
 * its size and, when given, its MD5 hash match. onPreExecute creates the HTTP client, resets the
 * counters and reports the bytes already on disk; onDoInBackground walks the list, skips patches
 * already verified on disk and calls downLoadPatch for the rest; onPostExecute reports the overall
 * result to the listener and sends an update log. The counter and index fields are shared by these
 * calls, so onPreExecute must run before onDoInBackground.
 */
package com.prirotor.hunter.update.task;

import com.tencent.tmgp.kof.GameApplication;
import com.prirotor.hunter.log.tlog.TlogManager;
import com.prirotor.hunter.log.tlog.UpdateTlog;
import com.prirotor.hunter.update.bean.PatchInfo;
import com.prirotor.hunter.update.exception.DownloadPatchException;
import com.prirotor.hunter.update.exception.IOLogException;
import com.prirotor.hunter.util.IoUtil;
import com.prirotor.hunter.util.LogUtils;
import com.prirotor.hunter.util.Md5Util;
import com.prirotor.hunter.util.NetworkUtil;
import com.prirotor.lib3.http.OkHttpsClient;
import com.prirotor.lib3.task.GenericTask;
import com.prirotor.lib3.task.TaskHandler;
import com.prirotor.lib3.task.TaskParams;
import com.prirotor.lib3.task.TaskResult;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.ArrayList;

import okhttp3.Request;
import okhttp3.Response;

/**
 * Runs as the handler of a GenericTask, and each instance keeps per-run state in its fields, so
 * one handler serves one task run.
 */
public class DownloadPatchTaskHandler implements TaskHandler {
    private static final String TAG = DownloadPatchTaskHandler.class.getSimpleName();

    private final int MaxDownByte = 1024 * 1024;

    private File mDownloadDir;

    private static final int DOWNLOAD_SUCCESS = 1;
    private static final int DOWNLOAD_FAILURE = 2;

    /**
     * Counts patches that ended in DOWNLOAD_SUCCESS, including ones already complete on disk;
     * onDoInBackground compares it with the list size to pick OK or FAILED.
     */
    private int downloadSucccessCount;
    private int downloadCount;

    private ArrayList<PatchInfo> mAppInfoList;
    private GenericTask mTask;
    private String mDownloadPath;

    private UpdateTlog updateTlog;

    private long allPatchSize;

    /**
     * Consecutive failed attempts for the current patch; it is reset to zero whenever a chunk is
     * read, so an attempt that makes progress does not use up the retry budget.
     */
    private int retryCount;
    /**
     * Calls to downLoadPatch for the current patch, reset per patch in onDoInBackground; together
     * with retryCount it caps the recursive retries.
     */
    private int patchDownloadCount;

    private DownloadPatchListener downloadListener;
    private OkHttpsClient mClient;
    /**
     * Position in mAppInfoList of the patch being handled; it advances once per loop pass, so it
     * always matches the element the for-each loop is on.
     */
    private int downloadIndex;

    /**
     * Progress callbacks; all are invoked on whatever thread runs the matching handler method, and
     * every call site checks the listener for null first.
     */
    public interface DownloadPatchListener {
        public void onPrepare(long currentSize, long totalSize);

        public void onStart(long currentSize, long totalSize);

        public void onDownload(int index, long downloadSzie, long interval);

        public void onSuccess(int index);

        public void onFailure(int index);

        public void onFinish(ArrayList<PatchInfo> infoList);

        public void onFailed(ArrayList<PatchInfo> infoList);
    }

    public DownloadPatchTaskHandler(String downloadPath, ArrayList<PatchInfo> infoList ,DownloadPatchListener listener ) {
        this.mAppInfoList = infoList;
        this.mDownloadPath = downloadPath;
        this.downloadListener = listener;
        updateTlog = UpdateTlog.createUpdateTlog();
    }

    @Override
    public TaskResult onDoInBackground( GenericTask task, TaskParams... params) {
        try {
            // A patch whose attempts run out makes downLoadPatch throw IOLogException, which
            // leaves this loop, so later patches are not tried and the result is FAILED.
            for (PatchInfo info : mAppInfoList) {
                if (mTask.isCancelled()) {
                    break;
                }
                int state = DOWNLOAD_FAILURE;
                patchDownloadCount = 0;
                // A final file that already exists with the expected MD5 and size counts as done
                // without any network request.
                if (verifyMd5(mDownloadPath + info.getName(), info.getMd5(), (int) info.getSize())) {
                    info.setFinish(true);
                }
                if (info.isFinish()) {
                    state = DOWNLOAD_SUCCESS;
                } else {
                    state = downLoadPatch(downloadIndex);
                }

                if (state == DOWNLOAD_SUCCESS) {
                    downloadSucccessCount++;
                    info.setFinish(true);
                    if (downloadListener != null) {
                        downloadListener.onSuccess(downloadIndex);
                    }
                } else {
                    if (downloadListener != null) {
                        downloadListener.onFailure(downloadIndex);
                    }
                }
                downloadIndex++;
            }
        } catch (IOLogException e) {
            e.sendLog();
            e.printStackTrace();
        }

        LogUtils.d(TAG, "task size =" + mAppInfoList.size() + ", downloadSucccessCount = " + downloadSucccessCount);
        // OK only when every patch in the list was counted as successful; an empty list gives 0 ==
        // 0 and therefore OK.
        return downloadSucccessCount == mAppInfoList.size() ? TaskResult.OK : TaskResult.FAILED;
    }

    @Override
    public void onPreExecute(GenericTask task) {
        mTask = task;
        mClient = new OkHttpsClient();
        mDownloadDir = new File(mDownloadPath);
        if (!mDownloadDir.exists()) {
            mDownloadDir.mkdirs();
        }

        downloadSucccessCount = 0;
        downloadCount = 0;
        downloadIndex = 0;
        allPatchSize = 0;

        // downloadAllSize is the sum of the expected sizes; tempAllSize is the bytes already held,
        // e.g. one complete 500-byte final file plus a 200-byte temp file of another patch gives
        // 700.
        long downloadAllSize = 0 , tempAllSize = 0;
        for (PatchInfo patch : mAppInfoList) {
            allPatchSize += patch.getSize();
            downloadAllSize += patch.getSize();

            File patchFile = new File(mDownloadDir, patch.getName());
            // A final file counts only when its length equals the expected size, and its temp file
            // is ignored even if one exists.
            if (patchFile.exists()) {
                if (patchFile.length() == patch.getSize()) {
                    tempAllSize += patch.getSize();
                }
            } else {
                File tempPatchFile = new File(mDownloadDir, patch.getName() + ".tmp");
                if (tempPatchFile.exists()) {
                    tempAllSize += tempPatchFile.length();
                }
            }
        }

        if (downloadListener != null) {
            downloadListener.onPrepare(tempAllSize, downloadAllSize);
        }
    }

    @Override
    public void onPostExecute(GenericTask task, TaskResult taskResult) {
        if (taskResult == TaskResult.OK) {
            if (downloadListener != null) {
                downloadListener.onFinish(mAppInfoList);

                // Total of patch sizes after the download, which may have been updated from the
                // server's content lengths.
                long allSize = 0;
                for (PatchInfo patch : mAppInfoList) {
                    allSize += patch.getSize();
                }

                updateTlog.createPatchLogPack(mAppInfoList.size(), true, "0", false, GameApplication.getApplication().getCurrentVersionName(), allSize, "", 0, GameApplication.getApplication().getTempVersionName());
                // The log line gets suffix 1 when a temporary assets version name is set and 2
                // when it is null; both the log and onFinish are sent only when a listener exists.
                boolean hasDownloadAssets = GameApplication.getApplication().getTempAssetsVersionName() == null ? false : true;
                if (hasDownloadAssets) {
                    TlogManager.getInstance().sendTlog(updateTlog.getTlog() + "|" + 1);
                } else {
                    TlogManager.getInstance().sendTlog(updateTlog.getTlog() + "|" + 2);
                }
            }

        } else {
            if (downloadListener != null) {
                downloadListener.onFailed(mAppInfoList);
            }
            LogUtils.d(TAG, "download patch failure");
        }
    }

    @Override
    public void onCancelled(GenericTask task) {

    }

    public int downLoadPatch(int index) throws IOLogException {
        PatchInfo info = mAppInfoList.get(index);
        patchDownloadCount++;


        // Stores a one-based position, so the first patch gets 1.
        info.setIndex(index + 1);
        int result = 0;
        File newPatchFilePath = new File(mDownloadDir + "/" + info.getFileDateTimePath());
        // If the subdirectory cannot be created, the game's "update" folder is deleted when
        // present and creation is tried once more; the result of that second attempt is not
        // checked.
        if (!newPatchFilePath.exists()) {
            boolean isMkdir = newPatchFilePath.mkdirs();
            if (isMkdir) {
                LogUtils.d(TAG, "创建文件夹：" + mDownloadDir + "/" + info.getFileDateTimePath() + "成功");
            } else {
                LogUtils.d(TAG,"创建文件夹：" + mDownloadDir + "/" + info.getFileDateTimePath()+"失败 尝试删除update目录，重新创建");
                if(new File(GameApplication.getApplication().gameDir + "update").exists())
                {
                    IoUtil.delFolder(GameApplication.getApplication().gameDir + "update");
                }
                newPatchFilePath.mkdirs();
            }
        }

        File updateTempFile = new File(mDownloadDir, info.getName() + ".tmp");
        File updateFile = new File(mDownloadDir, info.getName());
        LogUtils.d(TAG, "start download " + info.getName());

        String cdnUrl = GameApplication.getApplication().getDownloadPatchUrlCdn();

        // The length of an existing temp file is the resume offset, used for the Range header and
        // the write position.
        long currentSize = 0;
        if (updateTempFile.exists()) {
            currentSize = updateTempFile.length();
        }

        String urlDNS2IP = NetworkUtil.DNS2IP(cdnUrl + info.getName());
        Request request;
        // resume from the end of an existing partial temp file
        if (currentSize > 0) {
            // An open-ended range asks the server for everything from the byte after what is
            // already held; a temp file of 300 bytes sends "bytes=300-".
            request = new Request.Builder().url(urlDNS2IP).addHeader("Range", "bytes=" + currentSize + "-").build();
        } else {
            request = new Request.Builder().url(urlDNS2IP).removeHeader("Range").build();
        }

        Response response = null;
        try {
            // An empty primary CDN address goes straight to the failure and retry handling below.
            if (cdnUrl.length() == 0) {
                throw new DownloadPatchException("网络连接异常");
            }
            LogUtils.d(TAG, "download patch url = " + cdnUrl + info.getName());

            InputStream is = null;
            long updateTotalSize;
            // A temp file that already has the full expected size is verified and renamed without
            // sending the request, so response stays null in this case.
            if(currentSize == info.getSize()){
                result = getDownloadState(updateTempFile, info, updateFile, currentSize);

                if(result == DOWNLOAD_FAILURE){
                    updateTempFile.delete();
                    throw new DownloadPatchException("验证补丁错误");
                }else
                {
                    return result;
                }
            }

            // The request is rebuilt with the resolved primary CDN address; any Range header added
            // above is kept.
            request = request.newBuilder().url(NetworkUtil.DNS2IP(cdnUrl + info.getName())).build();

            try {
                // If the request cannot be made on the primary CDN, it is tried once on the second
                // CDN address when one is set; if both fail, the first error is wrapped.
                response = mClient.newCall(request).execute();
            } catch (IOException e) {
                e.printStackTrace();

                String cdnUrl2= GameApplication.getApplication().getDownloadPatchUrlCdn2();
                LogUtils.d(TAG, "download patch url2 = " + cdnUrl2);
                if(cdnUrl2 != null && cdnUrl2.length() > 0) {
                    try{
                        request = request.newBuilder().url(NetworkUtil.DNS2IP(cdnUrl2 + info.getName())).build();
                        response = mClient.newCall(request).execute();
                    } catch (IOException e2) {
                        e2.printStackTrace();
                        throw new DownloadPatchException(e);
                    }
                }else{
                    throw new DownloadPatchException(e);
                }
            }

            if(response  != null  && response.isSuccessful()){
                is = response.body().byteStream();
                // A server that ignores the Range header answers 200 with the whole file, so the
                // offset returns to zero and writing starts at the beginning of the temp file.
                if (currentSize > 0 && response.code() != 206) {
                    currentSize = 0;
                }
                updateTotalSize = response.body().contentLength();
                if (updateTotalSize >= 0) {
                    // The expected size becomes the bytes still to come plus the bytes already
                    // held; for example, 300 bytes held and a 206 reply of 700 bytes gives 1000.
                    // When the length is unknown (-1), the remaining byte count is instead taken
                    // from the stored size.
                    info.setSize(updateTotalSize+currentSize);
                } else {
                    updateTotalSize = info.getSize() - currentSize;
                }
            } else {
                throw new DownloadPatchException("网络连接异常");
            }

            // A final file that already exists is kept only if its length matches and, when an MD5
            // is given, its hash matches; otherwise it is deleted so the rename after downloading
            // can succeed.
            if (updateFile.exists()) {
                if (info.getSize() == updateFile.length()) {
                    if (info.getMd5() == null || info.getMd5().length() == 0) {
                        if (updateTempFile.exists()) {
                            updateTempFile.delete();
                        }
                        return DOWNLOAD_SUCCESS;
                    } else {
                        InputStream updateFileIS = null;
                        try {
                            updateFileIS = new FileInputStream(updateFile);
                            String updateFileMd5 = Md5Util.getMD5ByInputStream(updateFileIS);
                            if (info.getMd5().equals(updateFileMd5.toLowerCase())) {
                                if (updateTempFile.exists()) {
                                    updateTempFile.delete();
                                }
                                return DOWNLOAD_SUCCESS;
                            } else {
                                updateFile.delete();
                            }
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        } finally {
                            IoUtil.closeSilently(updateFileIS);
                        }
                    }

                } else {
                    updateFile.delete();
                }
            }

            long lasttime = System.currentTimeMillis();

            if (downloadListener != null) {
                downloadListener.onStart(currentSize, updateTotalSize);
            }

            BufferedInputStream bis = new BufferedInputStream(is);
            byte[] buf = new byte[64 * 1024];

            int len = 0;
            long downloadSize = 0;
            long tempLastSize = 0;
            long tempInterval = 0;

            RandomAccessFile fos = null;

            try {
                // Mode "rwd" writes each chunk's content to storage synchronously, so the temp
                // file length stays a usable resume offset if the process stops. The seek appends
                // after the bytes already held.
                fos = new RandomAccessFile(updateTempFile, "rwd");
                fos.seek(currentSize);
                while ((len = bis.read(buf)) != -1) {
                    retryCount = 0;
                    fos.write(buf, 0, len);
                    currentSize += len;
                    downloadSize += len;
                    long currenttime = System.currentTimeMillis();
                    long interval = currenttime - lasttime;
                    // Progress is reported at most about every 500 ms as the bytes read since the
                    // last report and the time elapsed; downloadSize is only reset when a listener
                    // receives it.
                    if (interval >= 500) {
                        if (downloadListener != null) {
                            downloadListener.onDownload(index, downloadSize, interval);
                            downloadSize = 0;
                        }
                        lasttime = currenttime;
                    } else {
                        // Remembers the latest sub-500 ms interval so the final report after the
                        // loop can send the remaining bytes with a matching duration.
                        tempInterval = interval;
                        tempLastSize = downloadSize;
                    }

                    LogUtils.d(TAG, currentSize + " / " + info.getSize());
                    // Cancellation is checked after each chunk, so the file keeps the bytes
                    // written so far and a later run resumes from there.
                    if (mTask.isCancelled()) {
                        LogUtils.d(TAG, "isCancelled currentSize " + currentSize);
                        break;
                    }
                }
                if (downloadListener != null) {
                    downloadListener.onDownload(index, downloadSize, tempInterval);
                }
            } catch (IOException e) {
                throw new DownloadPatchException(e);
            } finally {
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            // A cancelled download returns failure without verifying, and the temp file is kept
            // for resuming.
            if (mTask.isCancelled()) {
                return DOWNLOAD_FAILURE;
            }
            // Succeeds only when the byte count equals the expected size and the MD5 (if any)
            // matches, after the temp file is renamed to the final name; a failure deletes the
            // temp file so the retry starts from zero.
            result = getDownloadState(updateTempFile, info, updateFile, currentSize);
            if (result == DOWNLOAD_FAILURE) {
                updateTempFile.delete();
                throw new DownloadPatchException("验证补丁错误");
            }
            return result;
        } catch (DownloadPatchException e) {
            LogUtils.d(TAG, "DownloadPatchException"+e.getMessage());

            long allSize = 0;
            for (PatchInfo patch : mAppInfoList) {
                allSize += patch.getSize();
            }

            // Each failed attempt sends a log entry naming the failing patch, with the same 1 or 2
            // suffix rule as in onPostExecute.
            updateTlog.createPatchLogPack(mAppInfoList.size(), false, mAppInfoList.get(index).getName(), true, GameApplication.getApplication().getCurrentVersionName(), allSize, "", 0 , GameApplication.getApplication().getTempVersionName());

            boolean hasDownloadAssets = GameApplication.getApplication().getTempAssetsVersionName() == null ? false : true;
            if (hasDownloadAssets) {
                TlogManager.getInstance().sendTlog(updateTlog.getTlog() + "|" + 1);
            } else {
                TlogManager.getInstance().sendTlog(updateTlog.getTlog() + "|" + 2);
            }

            // Retries recursively until retryCount reaches 3 or this is the fifth call for the
            // patch. With no bytes read between failures, calls 1 to 3 retry and the fourth
            // failure throws; if chunks keep resetting retryCount, the fifth call's failure
            // throws.
            if (retryCount < 3 && patchDownloadCount <= 4) {
                retryCount ++;
                LogUtils.d(TAG, "patch retry download!!! " + retryCount);
                return downLoadPatch(index);
            } else {
                throw new IOLogException("下载补丁过程中出现异常", e);
            }
        } finally {
            // Closes the HTTP response on every path, including early returns and retries, so its
            // connection is released.
            if (response != null) {
                response.close();
            }
        }
    }

    /**
     * Returns true only when the file exists, its MD5 matches tragetMd5 ignoring case, and its
     * length equals tragetFileSize; any other case gives false.
     */
    private boolean verifyMd5(String tragetFile, String tragetMd5, int tragetFileSize) {
        boolean result = false;
        File file = new File(tragetFile);
        if (file != null && file.exists()) {
            InputStream dis = null;
            try {
                dis = new FileInputStream(file);
                String tragetFileMd5 = Md5Util.getMD5ByInputStream(dis);
                LogUtils.d(TAG, "patch md5 :" + (tragetMd5) + " local md5 : " + tragetFileMd5.toLowerCase() + " is same ? " + tragetFileMd5.toLowerCase().equalsIgnoreCase(tragetMd5));
                if (tragetFileMd5.equalsIgnoreCase(tragetMd5) && file.length() == tragetFileSize) {
                    result = true;
                } else {
                    result = false;
                }
            } catch (FileNotFoundException e) {
                LogUtils.e(TAG, "verifyMd5" + e.getMessage());
            } finally {
                IoUtil.closeSilently(dis);
            }
        }

        return result;
    }

    /**
     * @return DOWNLOAD_SUCCESS or DOWNLOAD_FAILURE
     */
    private int getDownloadState(File targetFile, PatchInfo info, File updateFile, long currentSize) {
        int result = DOWNLOAD_SUCCESS;
        if (currentSize == info.getSize()) {
            if (info.getMd5() == null || info.getMd5().length() == 0) {
                if (!targetFile.renameTo(updateFile)) {
                    result = DOWNLOAD_FAILURE;
                }
            } else {
                try {
                    if (verifyMd5(targetFile.getAbsolutePath(), info.getMd5(), (int) info.getSize())) {
                        if (!targetFile.renameTo(updateFile)) {
                            result = DOWNLOAD_FAILURE;
                        }
                    } else {
                        result = DOWNLOAD_FAILURE;
                    }
                } catch (Exception e) {
                    result = DOWNLOAD_FAILURE;
                    e.printStackTrace();
                }
            }
        } else {
            result = DOWNLOAD_FAILURE;
        }

        return result;
    }

}
