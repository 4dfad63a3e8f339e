/*
 * Response struct whose single int field, empty, is read from and written to tag 0. writeTo always
 * emits it, so even a default instance produces one tagged value.
 */
package com.tencent.qgame.live.protocol.QGameAnchorGame;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class SChangeBindInfoRsp
  extends JceStruct
{
  public int empty = 0;
  
  public SChangeBindInfoRsp() {}
  
  public SChangeBindInfoRsp(int empty)
  {
    this.empty = empty;
  }
  
  public void readFrom(JceInputStream stream)
  {
    this.empty = stream.read(this.empty, 0, false);
  }
  
  public void writeTo(JceOutputStream stream)
  {
    stream.write(this.empty, 0);
  }
}
