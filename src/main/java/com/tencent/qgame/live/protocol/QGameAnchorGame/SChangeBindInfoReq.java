/*
 * Describes a change to a game binding as a JCE struct, with game_id at tag 0, bind_uin at tag 1
 * and pid at tag 2. The constructor takes its arguments in this tag order, which is not the order
 * the fields are declared in.
 */
package com.tencent.qgame.live.protocol.QGameAnchorGame;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class SChangeBindInfoReq
  extends JceStruct
{
  public long bind_uin = 0L;
  public String game_id = "";
  public String pid = "";
  
  public SChangeBindInfoReq() {}
  
  public SChangeBindInfoReq(String game_id, long bind_uin, String pid)
  {
    this.game_id = game_id;
    this.bind_uin = bind_uin;
    this.pid = pid;
  }
  
  public void readFrom(JceInputStream stream)
  {
    this.game_id = stream.readString(0, false);
    this.bind_uin = stream.read(this.bind_uin, 1, false);
    this.pid = stream.readString(2, false);
  }
  
  public void writeTo(JceOutputStream stream)
  {
    if (this.game_id != null) {
      stream.write(this.game_id, 0);
    }
    // bind_uin always lands on tag 1 even when zero, while the strings at tags 0 and 2 are left
    // out when null.
    stream.write(this.bind_uin, 1);
    if (this.pid != null) {
      stream.write(this.pid, 2);
    }
  }
}
