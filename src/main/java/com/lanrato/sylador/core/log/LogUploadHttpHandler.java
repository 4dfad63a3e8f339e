/*
 * Runs a resumable, chunked upload of one log file on top of the base chunk HTTP handler. upload()
 * first checks the file. It then loads a LogFileSource record for that path from LogFileManager,
 * or builds a new one from the server reply. It can ask the server which part to resume from, sets
 * the starting partNumber and hands off to the base class. For each chunk, uploadChunk fills the
 * request parameters, sends the chunk and parses the JSON reply into partResult. onChunkUploaded
 * and isUploadFinished then read that shared result to store progress or drop the record. The
 * in-memory uploadInfo and the stored record are updated together, keyed by uploadId.
 */
package com.lanrato.sylador.core.log;

import android.os.Bundle;
import android.text.TextUtils;

import com.lanrato.sylador.core.log.entity.UploadConfig;
import com.lanrato.sylador.core.log.entity.UploadInfo;
import com.lanrato.sylador.core.log.entity.UploadPartResult;
import com.lanrato.sylador.core.log.record.LogFileManager;
import com.lanrato.sylador.core.log.record.LogFileSource;
import com.lanrato.sylador.core.model.RequestEntity;
import com.lanrato.sylador.core.net.chunks.BaseTaskHandler;
import com.lanrato.sylador.core.net.chunks.ChunkTask;
import com.lanrato.sylador.core.net.chunks.http.BaseChunkHttpHandler;

import java.io.File;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 处理分片上传的请求封装
 */
public class LogUploadHttpHandler extends BaseChunkHttpHandler {

    private static final String TAG = "LogUploadHttpHandler";

    /**
     * Server reply given at construction. initUploadInfo takes the uploadId and token from it when
     * no usable local record exists, and subclasses read it as well.
     */
    protected UploadInfo response;

    private UploadConfig uploadConfig;
    /**
     * Progress record for the file being sent. Every change to its part number or uploadId is also
     * written through LogFileManager.
     */
    private LogFileSource uploadInfo;

    /**
     * 当前正在上传第几块
     */
    private int partNumber = 0;
    /**
     * 当前上传块的结果
     */
    private UploadPartResult partResult;

    public LogUploadHttpHandler(UploadInfo response) {
        this.response = response;
    }

    public void setUploadInfo(LogFileSource uploadInfo) {
        this.uploadInfo = uploadInfo;
    }

    public void setUploadConfig(UploadConfig config) {
        this.uploadConfig = config;
    }

    @Override
    protected int getChunkSize() {
        //分片大小 默认256k
        int sliceSize = 256 * 1024;
        // The config value is in KB. For example, 512 gives 524288 bytes. A missing config or a
        // zero or negative value keeps the 262144-byte default.
        if (uploadConfig != null && uploadConfig.getChunkSizeKb() > 0) {
            sliceSize = uploadConfig.getChunkSizeKb() * 1024;
        }
        return sliceSize;
    }

    @Override
    protected boolean onChunkUploaded() {
        // Only a parsed, successful reply advances progress. The part number stored is the one the
        // server returned, not the local counter. For example, a reply with part 3 stores 3, and
        // the next chunk is sent as part 4.
        if (partResult != null) {
            if (partResult.isSuccess()) {
                //更新上传进度
                partNumber = partResult.getPart();
                uploadInfo.setPartNumber(partNumber);
                LogFileManager.getInstance().updatePartNumber(uploadInfo.getUploadId(), partNumber);
                ++partNumber;
                return true;
            }
        }
        return false;
    }

    @Override
    protected boolean isUploadFinished() {
        if (partResult != null) {
            // Finished only when the last reply succeeded and the record itself reports finished.
            // The stored record is then removed so it cannot be picked up for resuming later.
            if (partResult.isSuccess() && uploadInfo.isFinished()) {
                //上传结束，删除本地进度记录
                LogFileManager.getInstance().remove(uploadInfo.getUploadId());
                return true;
            }
        }
        return false;
    }

    @Override
    protected void reset() {
        super.reset();
        uploadInfo = null;
        partNumber = 0;
        partResult = null;
        LogFileManager.getInstance().clear();
    }

    public UploadConfig getUploadConfig() {
        return uploadConfig;
    }

    public LogFileSource getUploadInfo() {
        return uploadInfo;
    }

    /**
     * 开始上传：没有本地记录时先创建上传记录，有可续传的记录时走断点续传
     */
    @Override
    protected void upload(ChunkTask params) throws Exception {
        File file = new File(chunkConfig.getFilePath());
        // An empty file is rejected the same way as a missing one.
        if (!file.exists() || file.length() == 0) {
            //文件不存在
            throw new BaseTaskHandler.FileNotExistsException();
        }

        if (uploadInfo == null) {
            // The record is looked up by path only when none was set beforehand through
            // setUploadInfo.
            uploadInfo = LogFileManager.getInstance().get(params.getFilePath());
        }

        if (uploadInfo != null) {
            // Resuming needs a valid, unfinished record whose stored length matches the file now
            // on disk. Otherwise the stale record is removed and upload re-enters with uploadInfo
            // null, so the path lookup runs again and a fresh record is built from response once
            // none is found.
            if (uploadInfo.isValid() && uploadInfo.getFileLength() == file.length() && !uploadInfo.isFinished()) {
                //存在上传进度记录且之前上传的是同一个未完成上传的文件，执行断点续传
                if (params.getAttachment() == null || !(boolean) params.getAttachment()) {
                    //params.getAttachment() 不为true时，先向服务器确认续传的块号
                    prepareResume(uploadInfo);
                }
                //设置开始分片序号
                partNumber = uploadInfo.getPartNumber() + 1;
                // The stored part is the last confirmed one, so a stored 4 makes the base upload
                // start at part 5.
                super.upload(params);
            } else {
                LogFileManager.getInstance().remove(uploadInfo.getUploadId());
                uploadInfo = null;
                upload(params);
            }
        } else {
            // A new record starts at part 0, so the first chunk is sent as part 1.
            initUploadInfo(response);
            //设置开始分片序号
            partNumber = uploadInfo.getPartNumber() + 1;
            super.upload(params);
        }
    }

    /**
     * 首次上传之前，根据服务器返回的数据创建并缓存上传记录
     */
    private void initUploadInfo(UploadInfo response) throws Exception {
        // A network failure becomes NetException. Any other unsuccessful or invalid reply becomes
        // ServerReturnException, so a record is only created from a valid reply.
        if (response.isNetError()) {
            throw new BaseTaskHandler.NetException(response.getMessage());
        } else if (!response.isSuccess() || !response.isValid()) {
            throw new BaseTaskHandler.ServerReturnException(response.getMessage());
        }

        String uploadId = response.getUploadId();
        String uploadToken = response.getToken();

        File file = new File(chunkConfig.getFilePath());
        // totalParts is fixed here from the chunk size in effect at creation. The record starts at
        // part 0 and is saved at once so it can be resumed.
        uploadInfo = new LogFileSource(uploadToken, uploadId, 0,
                LogRequestUtils.countParts(file.length(), getChunkSize()),
                file.getName(), file.getAbsolutePath(), file.length());
        LogFileManager.getInstance().save(uploadInfo);
    }

    /*
    * 重新获取uploadId
    * */
    private void refreshUploadId(String uploadId) throws Exception {
        // Asks the server for a new uploadId in place of the expired one. Any network, status or
        // validity failure throws ServerReturnException.
        UploadInfo tokenResponse = LogRequestUtils.requestUploadInfo(uploadId);

        if ((tokenResponse.isNetError() || (!tokenResponse.isSuccess() || !tokenResponse.isValid()))) {
            throw new BaseTaskHandler.ServerReturnException(tokenResponse.getMessage());
        }

        String newUploadId = tokenResponse.getUploadId();

        //更新uploadId
        uploadInfo.setUploadId(newUploadId);
        // The new id replaces the old one both in memory and in storage. The exception below then
        // always ends the current chunk upload, so later requests carry the new id.
        LogFileManager.getInstance().updateUploadId(uploadId, newUploadId);

        //抛出异常，停止本次分片上传
        throw new Exception("Invalid token!!");
    }

    /**
     * 断点续传，向服务器获取可以上传的的块号，并且裁剪文件中的不需要上传的数据块
     *
     * @param source 本地缓存的待上传文件信息
     * @throws Exception
     */
    private void prepareResume(LogFileSource source) throws Exception {
        int resumePartNumber = LogRequestUtils.resumeUpload(source.getUploadId());
        // -1 is the value that signals the resume query failed.
        if (resumePartNumber == -1) {
            //服务器获取数据块的接口出错
            throw new BaseTaskHandler.NetException();
        }

        // The server's part number wins over the local one, and the stored record is corrected to
        // match it.
        if (source.getPartNumber() != resumePartNumber) {
            //更新服务器返回的块号
            source.setPartNumber(resumePartNumber);
            LogFileManager.getInstance().updatePartNumber(source.getUploadId(), resumePartNumber);
        }

        // The bytes of the confirmed parts are skipped and counted as uploaded. For example, 3
        // parts of 262144 bytes give an offset of 786432.
        long offset = resumePartNumber * getChunkSize();
        //不上传的数据块，上传前裁剪
        chunkConfig.setStartOffset(offset);
        chunkConfig.setUploadedSize(offset);
    }

    @Override
    protected void uploadChunk(byte[] buffers, ChunkTask params) throws Exception {
        // Parameters must be set before sending, because they carry the uploadId, token and
        // partNumber for this chunk.
        fillRequestParams(buffers, params);
        super.uploadChunk(buffers, params);
        // Reads the responseBody left by the base send.
        parseResponse();

        if (partResult != null) {
            // Token expiry is checked before success. refreshUploadId always throws, so an expired
            // reply never reaches onChunkUploaded as a success.
            if (partResult.isTokenExpired()) {
                refreshUploadId(uploadInfo.getUploadId());
            } else if (!partResult.isSuccess()) {
                //直接抛出异常，不执行后面的操作
                throw new BaseTaskHandler.ServerReturnException(partResult.getMsg());
            }
        }
    }

    private void parseResponse() {
        // Cleared first so a result from the previous chunk is never judged again. An empty or
        // malformed body leaves null, which makes onChunkUploaded and isUploadFinished both return
        // false.
        partResult = null;
        if (!TextUtils.isEmpty(responseBody)) {
            try {
                JSONObject jsonObject = new JSONObject(responseBody);
                partResult = new UploadPartResult();
                partResult.setCode(jsonObject.optInt("code"));
                partResult.setResult(jsonObject.optInt("result"));
                // getJSONObject throws when "data" is absent, so such a reply is treated as
                // unparsed even if code and result were read.
                JSONObject data = jsonObject.getJSONObject("data");
                partResult.setPart(data.optInt("part"));
                partResult.setMsg(jsonObject.optString("msg"));
            } catch (JSONException e) {
                partResult = null;
                e.printStackTrace();
            }
        }
    }

    /**
     * 获取上传请求的基本参数
     *
     * @param uploadId        服务器给的唯一id
     * @param uploadToken     上传id对应的token
     * @param isLast          是否为最后一块
     * @param partNumber      当前上传块的序号
     * @param blockSize       当前块的大小
     */
    private Map<String, String> buildRequestParams(String uploadId, String uploadToken, int
            isLast, int partNumber, long blockSize) {

        Bundle bundle = LogRequestUtils.buildBaseBundle();
        bundle.putString("uploadId", uploadId);
        bundle.putString("token", uploadToken);
        bundle.putString("partNumber", String.valueOf(partNumber));
        bundle.putString("isLast", String.valueOf(isLast));
        bundle.putString("size", String.valueOf(blockSize));
        // The map combines the base bundle fields from LogRequestUtils with the upload fields
        // above.
        Map<String, String> params = RequestEntity.obtain(bundle);
        return params;
    }

    /**
     * 构造上传参数
     */
    private void fillRequestParams(byte[] buffers, ChunkTask params) {
        String uploadId = uploadInfo.getUploadId();
        // isLast is 1 only when the part being sent equals totalParts. With 5 parts, only part 5
        // is flagged. The size comes from the base class's current chunk, so a shorter final chunk
        // reports its real length.
        int isLast = partNumber == uploadInfo.getTotalParts() ? 1 : 0;
        String token = uploadInfo.getToken();
        Map<String, String> postParams = buildRequestParams(uploadId, token, isLast, partNumber, getCurrentChunkSize());
        params.setParams(postParams);
    }
}
