/*
 * Holds two share strings and encodes them to a JCE stream under tags 0 and 1, then decodes them
 * back from the same tags.
 */
package com.tencent.qgame.live.protocol.QGameLiveUtility;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class SUpdateLiveInfoRsp extends JceStruct {
  public String share_title = "";
  
  public String share_subtitle = "";
  
  public SUpdateLiveInfoRsp() {}
  
  public SUpdateLiveInfoRsp(String share_title, String share_subtitle) {
    this.share_title = share_title;
    this.share_subtitle = share_subtitle;
  }
  
  public void writeTo(JceOutputStream _os) {
    // A null string is skipped, so its tag is left out of the output instead of being written
    // empty.
    if (share_title != null)
      _os.write(share_title, 0); 
    if (share_subtitle != null)
      _os.write(share_subtitle, 1); 
  }
  
  public void readFrom(JceInputStream _is) {
    this.share_title = _is.readString(0, false);
    this.share_subtitle = _is.readString(1, false);
  }
}
