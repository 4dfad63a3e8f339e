package com.tencent.qgame.component.remote.volleyrequest.file;

/**
 * One file part of a multipart upload: its form name, file name, type and bytes, and form fields
 * that go before it. err_code is 0 unless making the content failed.
 */
public abstract class UploadFile {
    public int err_code = 0;
    public String err_string = "";

    public abstract String getName();

    public abstract String getFileName();

    public abstract String getMime();

    public abstract byte[] getFileContent();

    /** Form fields written before the file part; "" for none. */
    public String getExtrasFormHeader() {
        return "";
    }
}
