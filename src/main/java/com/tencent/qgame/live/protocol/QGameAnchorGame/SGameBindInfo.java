/*
 * Describes one binding record (uin, timestamp, in-use flag and nickname) as a JCE struct at tags
 * 0 to 3, in that order. SGetBindInfoRsp uses it as the element type of its per-key lists, so this
 * tag layout also governs those lists.
 */
package com.tencent.qgame.live.protocol.QGameAnchorGame;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class SGameBindInfo
  extends JceStruct
{
  public long bind_ts = 0L;
  public long bind_uin = 0L;
  public int if_using = 0;
  public String nick_name = "";
  
  public SGameBindInfo() {}
  
  public SGameBindInfo(long bind_uin, long bind_ts, int if_using, String nick_name)
  {
    this.bind_uin = bind_uin;
    this.bind_ts = bind_ts;
    this.if_using = if_using;
    this.nick_name = nick_name;
  }
  
  public void readFrom(JceInputStream stream)
  {
    // Each numeric read receives the field's current value as its fallback, so a fresh instance
    // keeps 0 for any tag missing from the stream.
    this.bind_uin = stream.read(this.bind_uin, 0, false);
    this.bind_ts = stream.read(this.bind_ts, 1, false);
    this.if_using = stream.read(this.if_using, 2, false);
    this.nick_name = stream.readString(3, false);
  }
  
  public void writeTo(JceOutputStream stream)
  {
    // All three numbers are written unconditionally; only nick_name is skipped when null.
    stream.write(this.bind_uin, 0);
    stream.write(this.bind_ts, 1);
    stream.write(this.if_using, 2);
    if (this.nick_name != null) {
      stream.write(this.nick_name, 3);
    }
  }
}
