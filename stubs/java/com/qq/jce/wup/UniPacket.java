/*
 * STAND-IN, part of the JCE runtime (see com.qq.taf.jce.JceStruct): a request packet. encode()
 * gives a 4-byte big-endian length (itself included), then the packet as JCE fields:
 * 1 version, 2 packet type, 3 message type, 4 request id, 5 servant, 6 function, 7 the values
 * (UniAttribute.encode), 8 timeout, 9 context, 10 status.
 */
package com.qq.jce.wup;

import com.qq.taf.jce.JceDecodeException;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

public class UniPacket extends UniAttribute {
    protected short version = 2;
    protected int requestId;
    protected String servantName = "";
    protected String funcName = "";
    protected int timeout;
    protected HashMap<String, String> context = new HashMap<>();
    protected HashMap<String, String> status = new HashMap<>();

    public UniPacket() {
    }

    public UniPacket(boolean useVersion3) {
        if (useVersion3) {
            version = 3;
            useVersion3();
        }
    }

    public short getVersion() {
        return version;
    }

    public void setRequestId(int requestId) {
        this.requestId = requestId;
    }

    public int getRequestId() {
        return requestId;
    }

    public void setServantName(String servantName) {
        this.servantName = servantName;
    }

    public String getServantName() {
        return servantName;
    }

    public void setFuncName(String funcName) {
        this.funcName = funcName;
    }

    public String getFuncName() {
        return funcName;
    }

    @Override
    public byte[] encode() {
        if (servantName == null || servantName.isEmpty() || funcName == null || funcName.isEmpty()) {
            throw new IllegalArgumentException("servantName and funcName can not be empty");
        }
        JceOutputStream os = new JceOutputStream();
        os.setServerEncoding(encodeName);
        os.write(version, 1);
        os.write((byte) 0, 2);
        os.write(0, 3);
        os.write(requestId, 4);
        os.write(servantName, 5);
        os.write(funcName, 6);
        os.write(super.encode(), 7);
        os.write(timeout, 8);
        os.write(context, 9);
        os.write(status, 10);
        byte[] body = os.toByteArray();
        return ByteBuffer.allocate(4 + body.length).putInt(4 + body.length).put(body).array();
    }

    @Override
    public void decode(byte[] buffer) {
        // Here a buffer is rejected with JceDecodeException when it is shorter than four bytes or
        // when its length prefix differs from its real length. The JCE runtime checks only for
        // fewer than four bytes, throws IllegalArgumentException then, and otherwise skips the
        // prefix without comparing it.
        if (buffer == null || buffer.length < 4 || ByteBuffer.wrap(buffer).getInt() != buffer.length) {
            throw new JceDecodeException("packet length does not match the buffer");
        }
        JceInputStream is = new JceInputStream(buffer, 4);
        is.setServerEncoding(encodeName);
        version = is.read(version, 1, true);
        requestId = is.read(0, 4, true);
        servantName = is.readString(5, true);
        funcName = is.readString(6, true);
        byte[] body = is.read(new byte[0], 7, true);
        timeout = is.read(0, 8, false);
        context = is.readMap(Map.of("", ""), 9, true);
        status = is.readMap(Map.of("", ""), 10, true);
        if (version == 3) useVersion3();
        else _newData = null;
        super.decode(body);
    }
}
