/*
 * Request struct that carries a device's brand, model and fingerprint strings, encoded to and
 * decoded from JCE tags 0, 1 and 2.
 */
package com.tencent.qgame.live.protocol.QGamePstreamConfig;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class SGetAndroidPushConfigReq extends JceStruct {
  public String brand = "";
  
  public String model = "";
  
  public String fingerprint = "";
  
  public SGetAndroidPushConfigReq() {}
  
  public SGetAndroidPushConfigReq(String brand, String model, String fingerprint) {
    this.brand = brand;
    this.model = model;
    this.fingerprint = fingerprint;
  }
  
  public void writeTo(JceOutputStream _os) {
    // Null fields are skipped, so a request built with a null argument leaves that tag out
    // entirely.
    if (this.brand != null)
      _os.write(this.brand, 0); 
    if (this.model != null)
      _os.write(this.model, 1); 
    if (this.fingerprint != null)
      _os.write(this.fingerprint, 2); 
  }
  
  public void readFrom(JceInputStream _is) {
    // All three tags are read as optional, with false passed as the required flag.
    this.brand = _is.readString(0, false);
    this.model = _is.readString(1, false);
    this.fingerprint = _is.readString(2, false);
  }
}
