/*
 * Downloads a list of asset files one after another with OkHttp. Each file resumes from a partial
 * ".tmp" file beside its target and is moved into place only once its size matches, and its MD5
 * too when one is given. onPreExecute sets up the task, client, target directory and counters,
 * then reports how many entries are flagged and their total size. onDoInBackground walks the list,
 * calling downLoadAssets for flagged, unfinished entries, and onPostExecute reports the outcome
 * with the same list. Cancellation is noticed by polling the task between entries and between
 * chunks.
 */
package com.prirotor.hunter.update.task;

import com.gm99.qh.R;
import com.tencent.tmgp.kof.GameApplication;
import com.prirotor.hunter.log.tlog.TlogManager;
import com.prirotor.hunter.log.tlog.UpdateTlog;
import com.prirotor.hunter.update.bean.AssetsInfo;
import com.prirotor.hunter.update.exception.DownloadAssetsException;
import com.prirotor.hunter.update.exception.IOLogException;
import com.prirotor.hunter.util.IoUtil;
import com.prirotor.hunter.util.LogUtils;
import com.prirotor.hunter.util.Md5Util;
import com.prirotor.hunter.util.NetworkUtil;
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

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class DownloadAssetsTaskHandler implements TaskHandler {

    private static final String TAG = DownloadAssetsTaskHandler.class.getSimpleName();

    /**
     * Receives progress. onPrepare fires once before any transfer; onStart and onDownload fire per
     * streamed entry; onSuccess or onFailure fire per entry; then onFinish or onFailed fires once
     * with the whole list.
     */
    public interface DownloadAssetsListener {

        void onPrepare(int count, long length);

        void onStart(long currentSize, long totalSize);

        void onDownload(int index, long downlodSize, long time);

        void onSuccess(int index);

        void onFailure(int index);

        void onFinish(ArrayList<AssetsInfo> list);

        void onFailed(ArrayList<AssetsInfo> list);
    }

    /**
     * Set in onPreExecute and polled for cancellation, so onPreExecute has to run before
     * onDoInBackground.
     */
    private GenericTask mTask;
    private ArrayList<AssetsInfo> mAssetsList = new ArrayList<AssetsInfo>();
    private OkHttpClient mClient;
    private File assetsDir;

    /**
     * Position of the current entry in mAssetsList; it advances once per loop pass, so
     * downLoadAssets(downloadIndex) reads the same entry the loop holds.
     */
    private int downloadIndex;
    /**
     * Number of entries flagged by isdownload(), compared against downloadSuccessCount to decide
     * the task result.
     */
    private int downloadCount;
    private int downloadSuccessCount;
    /**
     * Calls to downLoadAssets for the current entry, including recursive retries; it is reset to 0
     * for each entry.
     */
    private int downloadAssetsCount;
    /**
     * Failures since bytes were last read; each chunk read resets it to 0, so it only counts
     * retries that made no progress.
     */
    private int retryCount;
    private String mDownloadDir;
    private DownloadAssetsListener downloadListener;

    private long downloadAllSize;

    private static final int DOWNLOAD_SUCCESS = 1;
    private static final int DOWNLOAD_FAILURE = 2;

    public DownloadAssetsTaskHandler(String downloadDir, ArrayList<AssetsInfo> assetsList, DownloadAssetsListener downloadListener) {
        // The caller's list is kept, not copied, so the setFinish and setSize calls made here are
        // visible to the caller.
        mAssetsList = assetsList;
        mDownloadDir = downloadDir;
        this.downloadListener = downloadListener;
    }

    @Override
    public TaskResult onDoInBackground(GenericTask task, TaskParams... params) {

        try {

            for (AssetsInfo info : mAssetsList) {
                if (mTask.isCancelled()) {
                    break;
                }

                // Starts the per-entry attempt cap afresh so an earlier entry's retries don't use
                // up this one's.
                downloadAssetsCount = 0;

                int down_result = -1;
                // Finished entries succeed without any network access; only flagged ones count
                // toward the result. Entries neither finished nor flagged stay at -1.
                if (info.isFinish()) {
                    down_result = DOWNLOAD_SUCCESS;
                } else {
                    if (info.isdownload()) {
                        down_result = downLoadAssets(downloadIndex);
                    }
                }
                // Already-finished entries also count toward downloadSuccessCount when they are
                // flagged, because downloadCount counts every flagged entry whether finished or
                // not.
                if (down_result == DOWNLOAD_SUCCESS) {
                    if (info.isdownload()) {
                        ++downloadSuccessCount;
                    }
                    info.setFinish(true);
                    if (downloadListener != null) {
                        downloadListener.onSuccess(downloadIndex);
                    }
                } else if (down_result == DOWNLOAD_FAILURE) {
                    if (downloadListener != null) {
                        downloadListener.onFailure(downloadIndex);
                    }
                }
                ++downloadIndex;

            }

        } catch (IOLogException e) {
            e.sendLog();
            e.printStackTrace();
        }

        // OK only when every flagged entry succeeded. For example, with 3 flagged entries of which
        // one fails, 2 != 3 gives FAILED; a cancelled walk also falls short unless every flagged
        // entry had already succeeded.
        return downloadSuccessCount == downloadCount ? TaskResult.OK : TaskResult.FAILED;
    }

    @Override
    public void onPreExecute(GenericTask task) {

        downloadSuccessCount = 0;
        downloadIndex = 0;
        downloadCount = 0;
        mTask = task;

        mClient = new OkHttpClient();

        assetsDir = new File(mDownloadDir);
        if (!assetsDir.exists()) {
            assetsDir.mkdirs();
        }

        for (AssetsInfo info : mAssetsList) {
            if (info.isdownload()) {
                downloadCount += 1;
            }
        }

        downloadAllSize = getDownloadAllSize();
        if (downloadListener != null) {
            downloadListener.onPrepare(downloadCount, downloadAllSize);
        }

    }

    private long getDownloadAllSize() {
        long length = 0L;
        for (AssetsInfo info : mAssetsList) {
            if (info.isdownload()) {
                length += info.getSize();
            }
        }
        return length;
    }

    @Override
    public void onPostExecute(GenericTask task, TaskResult result) {
        if (result == TaskResult.OK) {
            if (downloadListener != null) {
                downloadListener.onFinish(mAssetsList);
            }
        } else {
            if (downloadListener != null) {
                downloadListener.onFailed(mAssetsList);
            }
        }
    }

    @Override
    public void onCancelled(GenericTask task) {
    }

    /**
     * Compares canonical paths so "..", "." and symlinks are resolved first. The trailing
     * separator stops a sibling such as "/a/assets2/x" matching base "/a/assets". If the paths
     * can't be resolved, the file is treated as outside.
     */
    private static boolean isInsideDir(File dir, File file) {
        try {
            String base = dir.getCanonicalPath();
            String path = file.getCanonicalPath();
            String prefix = base.endsWith(File.separator) ? base : base + File.separator;
            return path.startsWith(prefix);
        } catch (IOException e) {
            return false;
        }
    }

    /** 下载资源 */
    public int downLoadAssets(int index) throws IOLogException {
        // The download attempt is written to this log record on both the success and the failure
        // paths.
        UpdateTlog uptlog = UpdateTlog.createUpdateTlog();
        downloadAssetsCount++;
        InputStream is = null;
        BufferedInputStream bis = null;
        RandomAccessFile fos = null;

        Response response = null;

        AssetsInfo info = mAssetsList.get(index);
        File assetsBaseDir = new File(GameApplication.getApplication().assetsPath, "");
        File assetsFile = new File(GameApplication.getApplication().assetsPath, info.getName());
        // A name that resolves outside the assets directory, such as "../x", fails at once without
        // any request and without retrying.
        if (!isInsideDir(assetsBaseDir, assetsFile)) {
            LogUtils.d(TAG, "invalid assets name :" + info.getName());
            return DOWNLOAD_FAILURE;
        }
        File assetsTempFile = new File(assetsFile.getParent(), assetsFile.getName() + ".tmp");

        long currentSize = 0;

        // A leftover temp file sets the resume offset. For example, a 1000-byte temp file sends
        // "Range: bytes=1000-".
        if (assetsTempFile.exists()) {
            currentSize = assetsTempFile.length();
        }

        String url = NetworkUtil.DNS2IP(info.getUrl());

        LogUtils.d(TAG, "request url :" + url);

        Request request;
        if (currentSize > 0) {
            request = new Request.Builder().url(url).addHeader("Range", "bytes=" + currentSize + "-").build();
        } else {
            request = new Request.Builder().url(url).removeHeader("Range").build();
        }
        LogUtils.d(TAG, "start cdn download");

        try {

            // Only a transport IOException switches to the spare address; an HTTP error status
            // falls through to the network-error exception below. If the spare request also
            // throws, response stays null and ends up there too.
            try {
                response = mClient.newCall(request).execute();
            } catch (IOException e) {
                // fall back to the spare download address
                e.printStackTrace();
                String spareUrl = GameApplication.getApplication().getDownloadAssetsUrl2();
                if(spareUrl != null && spareUrl.length() > 0) {
                    try {
                        // newBuilder keeps the Range header, so the spare address is asked to
                        // resume from the same offset, using getDownloadName rather than the
                        // original URL.
                        request = request.newBuilder().url(NetworkUtil.DNS2IP(spareUrl + info.getDownloadName())).build();
                        response = mClient.newCall(request).execute();
                    } catch (IOException e1) {
                        e1.printStackTrace();
                    }
                } else {
                    throw new DownloadAssetsException(e);
                }
            }

            if (response != null && response.isSuccessful()) {
                is = response.body().byteStream();
                // For a 206 this is the number of remaining bytes; OkHttp gives -1 when it is
                // unknown, and then the stored size is left unchanged.
                long lenght = response.body().contentLength();
                if (currentSize > 0 && response.code() != 206) {
                    // The server sent the whole body, so the partial temp file is dropped.
                    assetsTempFile.delete();
                    currentSize = 0;
                }
                // For example, resuming at 1000 with a 4000-byte body sets the size to 5000.
                final long current = currentSize;
                if (lenght >= 0) {
                    info.setSize(current + lenght);
                }

                // An existing final file of the right size, with a matching MD5 if one is
                // required, counts as done without reading the body. The body is then closed in
                // the finally block.
                if (assetsFile.exists()) {
                    if (info.getSize() == assetsFile.length()) { // 长度一致
                        if (info.getMd5() == null || info.getMd5().length() == 0) { // 长度一致且不需要MD5校验时需要删除临时文件
                            if (assetsTempFile.exists()) {
                                assetsTempFile.delete();
                            }
                            return DOWNLOAD_SUCCESS;
                        } else { // 需要MD5校验
                            InputStream assetsFileIs = null;
                            try {
                                assetsFileIs = new FileInputStream(assetsFile);
                                String md5 = Md5Util.getMD5ByInputStream(assetsFileIs);
                                if (info.getMd5().equals(md5.toLowerCase())) { // MD5一致直接返回
                                    if (assetsTempFile.exists()) {
                                        assetsTempFile.delete();
                                    }
                                    return DOWNLOAD_SUCCESS;
                                } else { // 不一致删除重新下载
                                    assetsFile.delete();
                                }
                            } catch (FileNotFoundException e) {
                                e.printStackTrace();
                            } finally {
                                IoUtil.closeSilently(assetsFileIs);
                            }
                        }
                    } else { // 文件长度不一致删除重新下载
                        assetsFile.delete();
                    }
                }

                long lasttime = System.currentTimeMillis();

                if (downloadListener != null) {
                    // currentSize here is the resume offset, and lenght is only the body length,
                    // not the whole file.
                    downloadListener.onStart(currentSize, lenght);
                }

                bis = new BufferedInputStream(is);
                byte[] buff = new byte[64 * 1024];
                int len = -1;

                long downloadLength = 0L;

                try {
                    // "rwd" writes the file content synchronously on each write, and the seek
                    // places new bytes at the resume offset; after a full-body restart the offset
                    // is 0.
                    fos = new RandomAccessFile(assetsTempFile, "rwd");
                    fos.seek(currentSize);
                    while ((len = bis.read(buff)) != -1) {
                        // Any byte received means progress, so the no-progress retry counter
                        // starts over.
                        retryCount = 0;
                        fos.write(buff, 0, len);
                        currentSize += len;
                        downloadLength += len;
                        final long currenttime = System.currentTimeMillis();
                        long time = currenttime - lasttime;

                        // Progress is reported at most every 500 ms as the bytes since the last
                        // report plus the elapsed time; the byte count is reset only when a
                        // listener took it.
                        if (time >= 500) {
                            if (downloadListener != null) {
                                downloadListener.onDownload(index, downloadLength, time);
                                downloadLength = 0;
                            }
                            lasttime = currenttime;
                        }

                        /** 取消下载 */
                        if (mTask.isCancelled()) {
                            LogUtils.d(TAG, "isCancelled currentSize " + currentSize);
                            break;
                        }
                    }
                } catch (IOException e) {
                    throw new DownloadAssetsException(e);
                }

                // A cancelled, incomplete download returns without deleting the temp file and
                // without throwing, so the partial data stays for a later resume and no retry is
                // made.
                if (mTask.isCancelled() && currentSize < info.getSize()) {
                    return DOWNLOAD_FAILURE;
                }

                int downloadResult = DOWNLOAD_FAILURE;
                // Success needs the byte count to equal the expected size exactly. The computed
                // MD5 is lower-cased, while the stored MD5 is compared as it is.
                if (currentSize == info.getSize()) {
                    if (info.getMd5() == null || info.getMd5().length() == 0) {
                        if (assetsTempFile.renameTo(assetsFile)) {
                            downloadResult = DOWNLOAD_SUCCESS;
                        } else {
                            downloadResult = DOWNLOAD_FAILURE;
                        }
                    } else {

                        InputStream assetsFileIs = null;
                        try {
                            assetsFileIs = new FileInputStream(assetsTempFile);
                            String md5 = Md5Util.getMD5ByInputStream(assetsFileIs);

                            if (info.getMd5().equals(md5.toLowerCase())) { // MD5一致重命名
                                if (assetsTempFile.renameTo(assetsFile)) {
                                    downloadResult = DOWNLOAD_SUCCESS;
                                } else {
                                    downloadResult = DOWNLOAD_FAILURE;
                                }
                            } else { // MD5不一致下载失败
                                downloadResult = DOWNLOAD_FAILURE;
                            }
                        } catch (FileNotFoundException e) {
                            downloadResult = DOWNLOAD_FAILURE;
                            e.printStackTrace();
                        } finally {
                            IoUtil.closeSilently(assetsFileIs);
                        }
                    }
                } else {
                    downloadResult = DOWNLOAD_FAILURE;
                }

                // A bad file is deleted so the retry starts from zero instead of resuming corrupt
                // data; the exception is handled by the catch below.
                if (downloadResult == DOWNLOAD_FAILURE) {
                    assetsTempFile.delete();
                    throw new DownloadAssetsException("资源下载出错了");
                }
                // The success record also names the next entry, or 0 and "" when this is the last
                // one.
                uptlog.createResourceLogPack(true, "0",
                        index + 1 < mAssetsList.size(),
                        GameApplication.getApplication().getCurrentVersionName(), mAssetsList.get(index).getSize(), mAssetsList.get(index).getDownloadName(),
                        index + 1 < mAssetsList.size() ? mAssetsList.get(index + 1).getSize() : 0,
                        index + 1 < mAssetsList.size() ? mAssetsList.get(index + 1).getDownloadName() : "");
                TlogManager.getInstance().sendTlog(uptlog.getTlog());
                return DOWNLOAD_SUCCESS;
            } else {
                throw new DownloadAssetsException(GameApplication.getApplication().getResources().getString(R.string.log_download_network_error));
            }

        } catch (DownloadAssetsException e) {
            uptlog.createResourceLogPack(false, String.valueOf(currentSize), true,
                    GameApplication.getApplication().getCurrentVersionName(), mAssetsList.get(index).getSize(), mAssetsList.get(index).getDownloadName(),
                    mAssetsList.get(index).getSize(), mAssetsList.get(index).getDownloadName());
            TlogManager.getInstance().sendTlog(uptlog.getTlog());
            // Retries recursively on the same index. Without progress, retryCount reaches 3 on the
            // fourth call and that call's failure throws; with progress, downloadAssetsCount stops
            // it after the fifth call. The IOLogException then ends the walk in onDoInBackground.
            if (retryCount >= 3 || downloadAssetsCount > 4) {
                throw new IOLogException(GameApplication.getApplication().getResources().getString(R.string.log_dwonload_assets_error), e);
            } else {
                retryCount++;
                LogUtils.d(TAG, "assets retry download!!!!");
                return downLoadAssets(index);
            }
        } finally {
            // These closes run for each call, so a retry's own resources are closed by its own
            // finally.
            IoUtil.closeSilently(is);
            IoUtil.closeSilently(fos);
            IoUtil.closeSilently(bis);
            if (response != null && response.body() != null) {
                response.body().close();
            }
        }
    }
}
