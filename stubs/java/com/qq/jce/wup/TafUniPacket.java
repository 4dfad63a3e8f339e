/*
 * STAND-IN, part of the JCE runtime (see com.qq.taf.jce.JceStruct): a reply packet, as UniPacket,
 * whose status carries the server's result code and description.
 */
package com.qq.jce.wup;

public class TafUniPacket extends UniPacket {
    static final String RESULT_CODE = "STATUS_RESULT_CODE";
    static final String RESULT_DESC = "STATUS_RESULT_DESC";

    public TafUniPacket() {
    }

    public TafUniPacket(boolean useVersion3) {
        super(useVersion3);
    }

    public void setTafResultCode(int code) {
        status.put(RESULT_CODE, Integer.toString(code));
    }

    public void setTafResultDesc(String desc) {
        status.put(RESULT_DESC, desc);
    }

    /** 0 when the reply carries none. */
    public int getTafResultCode() {
        String code = status == null ? null : status.get(RESULT_CODE);
        return code == null ? 0 : Integer.parseInt(code);
    }

    public String getTafResultDesc() {
        String desc = status == null ? null : status.get(RESULT_DESC);
        return desc == null ? "" : desc;
    }
}
