/*
 * Describes one outgoing request: a Builder sets the command, timeout, extra Intent, sequence
 * number and a CGI backup flag, and build() copies them into a message. The payload is not part of
 * the builder and is attached afterwards with setRequestPacket. The sequence number stays settable
 * because the client overwrites it with a fresh value each time the request is encoded.
 */
package com.tencent.qgame.component.wns;

import android.content.Intent;

public class ToServiceMsg<T> {

    private final String cmd;

    private final int timeout;

    private final boolean cgiBackup;

    private final Intent reqExtraIntent;

    private int seqNo;

    private T requestPacket;

    public boolean getCgiBackup() {
        return cgiBackup;
    }

    private ToServiceMsg(Builder builder) {
        this.cmd = builder.cmd;
        this.timeout = builder.timeout;
        this.reqExtraIntent = builder.reqExtraIntent;
        this.cgiBackup = builder.cgiBackup;
        this.seqNo = builder.seqNo;
    }

    public String getServiceCmd() {
        return cmd;
    }

    public int getTimeout() {
        return timeout;
    }

    public T getRequestPacket() {
        return requestPacket;
    }

    public Intent getReqExtraIntent() {
        return reqExtraIntent;
    }

    public void setRequestPacket(T packet) {
        this.requestPacket = packet;
    }

    public void setSeqNo(int seqNo) {
        this.seqNo = seqNo;
    }

    public int getSeqNo() {
        return seqNo;
    }


    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {

        private String cmd;
        private int timeout;
        private Intent reqExtraIntent;
        private int seqNo;
        private boolean cgiBackup;

        private Builder() {
            // The timeout starts from the global WNS timeout held by WnsManager, so setTimeout is
            // only needed to override it per request; WnsManager must be usable whenever
            // newBuilder is called.
            this.timeout = WnsManager.getInstance().getWnsTimeOut();
        }

        public Builder setCgiBackup(boolean backup) {
            this.cgiBackup = backup;
            return this;
        }

        public Builder setCmd(String cmd) {
            this.cmd = cmd;
            return this;
        }

        public Builder setSeqNo(int seqNo) {
            this.seqNo = seqNo;
            return this;
        }

        public Builder setTimeout(int timeout) {
            this.timeout = timeout;
            return this;
        }

        public Builder setExtraIntent(Intent extraIntent) {
            this.reqExtraIntent = extraIntent;
            return this;
        }

        public ToServiceMsg build() {
            return new ToServiceMsg(this);
        }

    }
}
