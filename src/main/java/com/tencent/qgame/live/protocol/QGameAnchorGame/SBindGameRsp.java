/*
 * Holds a bound uin and a nickname as a JCE struct, with the long at tag 0 and the string at tag 1
 * in both readFrom and writeTo.
 */
package com.tencent.qgame.live.protocol.QGameAnchorGame;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class SBindGameRsp
  extends JceStruct
{
  public long bind_uin = 0L;
  public String nick_name = "";
  
  public SBindGameRsp() {}
  
  public SBindGameRsp(long bind_uin, String nick_name)
  {
    this.bind_uin = bind_uin;
    this.nick_name = nick_name;
  }
  
  public void readFrom(JceInputStream stream)
  {
    // The current bind_uin is handed to the reader as the value to fall back on when tag 0 is not
    // present.
    this.bind_uin = stream.read(this.bind_uin, 0, false);
    this.nick_name = stream.readString(1, false);
  }
  
  public void writeTo(JceOutputStream stream)
  {
    // The long is written even when it is 0; only the nickname is guarded against null.
    stream.write(this.bind_uin, 0);
    if (this.nick_name != null) {
      stream.write(this.nick_name, 1);
    }
  }
}
