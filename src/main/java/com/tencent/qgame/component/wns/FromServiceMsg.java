/*
 * Holds one server reply for a command: a Builder gathers the raw response bytes, sequence number,
 * timing, request size, channel and the request's extra Intent, and build() copies them into a new
 * instance. The typed payload is not part of the builder; it is filled in afterwards through
 * setData once the bytes have been decoded, so getData returns null until then.
 */
package com.tencent.qgame.component.wns;

import android.content.Intent;

public class FromServiceMsg<T> {
  /**
   * 返回的 cmd
   */
  private final String cmd;
  /**
   * 返回的包
   */
  private final byte[] responseBuffer;
  /**
   * 请求的序列号
   */
  private int seqNo;

  /**
   * Intent carried over from the originating request, so the caller can read back its own extras
   * along with the reply.
   */
  private final Intent reqExtraIntent;
  /**
   * 接口真正耗时
   */
  private final long cost;
  /**
   * 请求开始时间戳
   */
  private long requestTimeStamp;
  /**
   * 请求大小
   */
  private long requestSize;
  /**
   * 网络通道
   */
  private String netChannel;

  private T data;

  private FromServiceMsg(Builder builder) {
    this.cmd = builder.cmd;
    this.responseBuffer = builder.responseBuffer;
    this.reqExtraIntent = builder.reqExtraIntent;
    this.seqNo = builder.seqNo;
    this.cost = builder.cost;
    this.requestTimeStamp = builder.requestTimeStamp;
    this.requestSize = builder.requestSize;
    this.netChannel = builder.netChannel;
  }

  public String getServiceCmd() {
    return cmd;
  }

  public byte[] getResponseBuffer() {
    return responseBuffer;
  }

  public String getNetChannel() {
    return netChannel;
  }

  public long getResponseTime() {
    return cost;
  }

  public long getRequestTimeStamp() {
    return requestTimeStamp;
  }

  public long getRequestSize() {
    return requestSize;
  }

  /**
   * Derived from the buffer length rather than stored, so it needs a non-null responseBuffer; a
   * 512-byte reply reports 512.
   */
  public long getResponseSize() {
    return responseBuffer.length;
  }

  public Intent getReqExtraIntent() {
    return reqExtraIntent;
  }

  public int getSeqNo() {
    return seqNo;
  }

  public T getData() {
    return data;
  }

  public void setData(T data) {
    this.data = data;
  }

  public static Builder newBuilder() {
    return new Builder();
  }

  public static class Builder {

    private String cmd;
    private long cost;
    private int seqNo;
    private byte[] responseBuffer;
    private Intent reqExtraIntent;
    private long requestTimeStamp;
    private long requestSize;
    /**
     * Defaults to "wns", so a reply built without setNetChannel is reported as coming over that
     * channel.
     */
    private String netChannel = "wns";

    private Builder() {
    }

    public Builder setCmd(String cmd) {
      this.cmd = cmd;
      return this;
    }

    /**
     * Stores the given bytes as the response buffer that getResponseBuffer and getResponseSize
     * return.
     */
    public Builder setRequestBuffer(byte[] requestBuffer) {
      this.responseBuffer = requestBuffer;
      return this;
    }

    public Builder setExtraIntent(Intent extraIntent) {
      this.reqExtraIntent = extraIntent;
      return this;
    }

    public Builder setSeqNo(int seqNo) {
      this.seqNo = seqNo;
      return this;
    }

    /**
     * Stores the elapsed time of the call, which the built message exposes through
     * getResponseTime.
     */
    public Builder setResponseTime(long cost) {
      this.cost = cost;
      return this;
    }

    public Builder setRequestTimeStamp(long timeStamp) {
      this.requestTimeStamp = timeStamp;
      return this;
    }

    public Builder setNetChannel(String netChannel) {
      this.netChannel = netChannel;
      return this;
    }

    public Builder setRequestSize(long requestSize) {
      this.requestSize = requestSize;
      return this;
    }

    public FromServiceMsg build() {
      return new FromServiceMsg(this);
    }

  }
}
