/*
 * Response struct holding one configure string; writeTo encodes it under JCE tag 0 unless it is
 * null, and readFrom decodes it from the same tag as optional.
 */
package com.tencent.qgame.live.protocol.QGamePstreamConfig;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class SGetAndroidPushConfigRsp extends JceStruct {
  public String configure = "";
  
  public SGetAndroidPushConfigRsp() {}
  
  public SGetAndroidPushConfigRsp(String configure) {
    this.configure = configure;
  }
  
  public void writeTo(JceOutputStream _os) {
    if (this.configure != null)
      _os.write(this.configure, 0); 
  }
  
  public void readFrom(JceInputStream _is) {
    this.configure = _is.readString(0, false);
  }
}
