/*
 * Supplies a dummy upload body for network speed tests. getFileContent returns a new zero-filled
 * array of the size given at construction. Chainable setters supply the form name, file name, MIME
 * type and extra header.
 */
package com.tencent.qgame.component.remote.volleyrequest.file;

/**
 * 上传网速测试的文件
 */
public class NetTestFile extends UploadFile {

    private static final String TAG = "NetTestFile";
    private String mExtraHeader = "";//额外表单参数
    private String mName;//上传表单name
    private String mFileName;//上传文件名字
    /**
     * Defaults to multipart/form-data, whereas ImageFile leaves its MIME type null and LogFile
     * uses octet-stream.
     */
    private String mMime = "multipart/form-data";//上传文件mime格式
    private int mSize;

    public NetTestFile(int size) {
        mSize = size;
    }

    /**
     * 设置表单name
     *
     * @param name
     * @return
     */
    public NetTestFile setName(String name) {
        this.mName = name;
        return this;
    }

    /**
     * 设置文件名字
     *
     * @param name
     * @return
     */
    public NetTestFile setFileName(String name) {
        this.mFileName = name;
        return this;
    }

    /**
     * 设置Mime格式
     *
     * @param mimeType
     * @return
     */
    public NetTestFile setMimeType(String mimeType) {
        this.mMime = mimeType;
        return this;
    }

    @Override
    public String getName() {
        return mName;
    }

    @Override
    public String getFileName() {
        return mFileName;
    }

    @Override
    public String getMime() {
        return mMime;
    }

    @Override
    public byte[] getFileContent() {
        // Allocates a new array on each call, so the memory cost equals mSize bytes every time. A
        // negative size throws NegativeArraySizeException.
        return new byte[mSize];
    }

    @Override
    public String getExtrasFormHeader() {
        return mExtraHeader;
    }

    /**
     * 设置额外表单参数
     */
    public NetTestFile setExtrasFormHeader(String extraHeader) {
        this.mExtraHeader = extraHeader;
        return this;
    }
}
