/*
 * Asks for barrage messages for a vid, passing last_tm and a scenes value, as a JCE struct at tags
 * 0, 1 and 2.
 */
package com.tencent.qgame.live.protocol.QGameBarrage;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class SGetLastestBarrageReq
  extends JceStruct
{
  public long last_tm = 0L;
  public long scenes = 0L;
  public String vid = "";
  
  public SGetLastestBarrageReq() {}
  
  public SGetLastestBarrageReq(String vid, long last_tm, long scenes)
  {
    this.vid = vid;
    this.last_tm = last_tm;
    this.scenes = scenes;
  }
  
  public void readFrom(JceInputStream stream)
  {
    this.vid = stream.readString(0, false);
    this.last_tm = stream.read(this.last_tm, 1, false);
    this.scenes = stream.read(this.scenes, 2, false);
  }
  
  /**
   * vid is dropped from the output when null, but last_tm and scenes are always written, so a
   * default request still sends two zero longs.
   */
  public void writeTo(JceOutputStream stream)
  {
    if (this.vid != null) {
      stream.write(this.vid, 0);
    }
    stream.write(this.last_tm, 1);
    stream.write(this.scenes, 2);
  }
}
