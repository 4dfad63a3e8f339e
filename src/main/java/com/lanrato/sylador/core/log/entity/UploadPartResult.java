package com.lanrato.sylador.core.log.entity;

/**
 * The server's answer to one uploaded part: code 1 takes it (as part number "part"); code 2 says
 * the upload's token has expired.
 */
public class UploadPartResult {
    private static final int CODE_TOKEN_EXPIRED = 2;

    private int code;
    private int result;
    private int part;
    private String msg;

    public boolean isSuccess() {
        return code == 1;
    }

    public boolean isTokenExpired() {
        return code == CODE_TOKEN_EXPIRED;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public int getPart() {
        return part;
    }

    public void setPart(int part) {
        this.part = part;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
