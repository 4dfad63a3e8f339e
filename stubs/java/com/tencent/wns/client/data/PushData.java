/* STAND-IN for the WNS client library (see com.tencent.wns.client.inte.WnsService): one push's bytes. */
package com.tencent.wns.client.data;

public class PushData {
    private final byte[] data;

    public PushData(byte[] data) {
        this.data = data;
    }

    public byte[] getData() {
        return data;
    }
}
