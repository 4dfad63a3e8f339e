/*
 * Returns binding records grouped into a map from string keys to lists of SGameBindInfo, encoded
 * at tag 0. Decoding relies on the static cache_bind_info sample, which the class initializer
 * fills before any readFrom can run.
 */
package com.tencent.qgame.live.protocol.QGameAnchorGame;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public final class SGetBindInfoRsp
  extends JceStruct
{
  /**
   * Shared by all instances and passed to the reader only as a shape sample. Its single
   * empty-string entry and its default SGameBindInfo are not data.
   */
  static Map<String, ArrayList<SGameBindInfo>> cache_bind_info;
  public Map<String, ArrayList<SGameBindInfo>> bind_info = null;
  
  // Type template used by the JCE reader to decode the map
  static
  {
    cache_bind_info = new HashMap<String, ArrayList<SGameBindInfo>>();
    ArrayList<SGameBindInfo> list = new ArrayList<SGameBindInfo>();
    list.add(new SGameBindInfo());
    cache_bind_info.put("", list);
  }
  
  public SGetBindInfoRsp() {}
  
  public SGetBindInfoRsp(Map<String, ArrayList<SGameBindInfo>> bind_info)
  {
    this.bind_info = bind_info;
  }
  
  public void readFrom(JceInputStream stream)
  {
    // The reader returns a raw Map shaped after the sample's key and value types, hence the
    // unchecked cast.
    this.bind_info = ((Map)stream.read(cache_bind_info, 0, false));
  }
  
  public void writeTo(JceOutputStream stream)
  {
    if (this.bind_info != null) {
      stream.write(this.bind_info, 0);
    }
  }
}
