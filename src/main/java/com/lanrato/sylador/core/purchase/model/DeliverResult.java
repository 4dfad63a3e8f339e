package com.lanrato.sylador.core.purchase.model;

import org.json.JSONObject;

/**
 * The answer of a delivery request: the server's code (1 = delivered) and message.
 */
public class DeliverResult {
    private final int code;
    private final String msg;
    private JSONObject data;

    public DeliverResult(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }

    /** Delivered (code 1). */
    public boolean isSuccess() {
        return code == 1;
    }

    public String getMsg() {
        return msg;
    }

    /** The server's JSON answer of a delivery that got through. */
    public JSONObject getData() {
        return data;
    }

    public void setData(JSONObject data) {
        this.data = data;
    }
}
