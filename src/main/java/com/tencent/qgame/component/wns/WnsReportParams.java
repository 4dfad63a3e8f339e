/*
 * Immutable record of one request's outcome for network reporting: channel, command, result and
 * result code, error message, request and response sizes, cost, start time and sequence number.
 * Callers chain setters on a Builder from newBuilder() and call builder() to copy its current
 * values into a new instance. Fields never set keep the defaults: wns channel, empty strings,
 * success and zeros.
 */
package com.tencent.qgame.component.wns;

/**
 * 网络上报参数的构造
 */
public class WnsReportParams {
    /**
     * Values for result; resultCode carries a separate numeric code next to this category.
     */
    public final static int RESULT_SUCCESS = 0;
    public final static int RESULT_FAIL = 1;
    public final static int RESULT_LOGIC_FAILURE = 2;

    private String netChannel = WnsManager.NETWORK_CHANNEL_WNS;
    private String cmd = "";
    private int result = RESULT_SUCCESS;
    private String errMsg = "";
    private int resultCode = 0;
    private long requestSize = 0;
    private long responseSize = 0;
    private long cost = 0;
    private long startTime = 0;
    private int seqNum = 0;

    /**
     * Each field is copied once, so later changes to the Builder do not affect an instance already
     * built.
     */
    private WnsReportParams(Builder builder) {
        netChannel = builder.netChannel;
        cmd = builder.cmd;
        result = builder.result;
        errMsg = builder.errMsg;
        resultCode = builder.resultCode;
        requestSize = builder.requestSize;
        responseSize = builder.responseSize;
        cost = builder.cost;
        startTime = builder.startTime;
        seqNum = builder.seqNum;
    }

    public String getNetChannel() {
        return netChannel;
    }

    public String getCmd() {
        return cmd;
    }

    public int getResult() {
        return result;
    }

    public int getResultCode() {
        return resultCode;
    }

    public long getRequestSize() {
        return requestSize;
    }

    public long getResponseSize() {
        return responseSize;
    }

    public long getCost() {
        return cost;
    }

    public long getStartTime() {
        return startTime;
    }

    public int getSeqNum() {
        return seqNum;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * Omits netChannel, startTime and seqNum; errMsg has no getter, so this string is the only
     * place it appears.
     */
    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("cmd=").append(cmd).append(",")
                .append("result=").append(result).append(",")
                .append("resultCode=").append(resultCode).append(",")
                .append("reqSize=").append(requestSize).append(",")
                .append("rspSize=").append(responseSize).append(",")
                .append("cost=").append(cost).append(",")
                .append("errMsg=").append(errMsg);
        return builder.toString();
    }

    public static class Builder {
        private String netChannel = WnsManager.NETWORK_CHANNEL_WNS;
        private String cmd = "";
        private int result = RESULT_SUCCESS;
        private int resultCode = 0;
        private String errMsg = "";
        private long requestSize = 0;
        private long responseSize = 0;
        private long cost = 0;
        private long startTime = 0;
        private int seqNum = 0;

        public Builder setNetChannel(String channel) {
            netChannel = channel;
            return this;

        }

        public Builder setCmd(String cmd) {
            this.cmd = cmd;
            return this;
        }

        public Builder setResult(int result) {
            this.result = result;
            return this;
        }

        public Builder setErrMsg(String msg) {
            errMsg = msg;
            return this;
        }

        /**
         * Sets only resultCode and leaves result and errMsg as they were.
         */
        public Builder setResuleCode(int resultCode) {
            this.resultCode = resultCode;
            return this;
        }

        /**
         * Sets result, code and message together; whichever setter runs last wins for each field.
         */
        public Builder setResult(int result, int resultCode, String msg) {
            this.result = result;
            this.resultCode = resultCode;
            errMsg = msg;
            return this;
        }

        public Builder setRequestSize(long requestSize) {
            this.requestSize = requestSize;
            return this;
        }

        public Builder setResponseSize(long responseSize) {
            this.responseSize = responseSize;
            return this;
        }


        public Builder setCost(long cost) {
            this.cost = cost;
            return this;
        }

        public Builder setStartTime(long startTime) {
            this.startTime = startTime;
            return this;
        }

        public Builder setSeq(int seq) {
            this.seqNum = seq;
            return this;
        }


        /**
         * Each call creates a new instance from the current Builder values, so one Builder can
         * produce several snapshots.
         */
        public WnsReportParams builder() {
            return new WnsReportParams(this);
        }
    }
}
