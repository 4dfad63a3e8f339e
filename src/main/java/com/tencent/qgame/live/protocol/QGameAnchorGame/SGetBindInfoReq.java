/*
 * Request struct carrying only a game id at tag 0. writeTo leaves the tag out when game_id is
 * null, and readFrom does not require it.
 */
package com.tencent.qgame.live.protocol.QGameAnchorGame;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class SGetBindInfoReq
  extends JceStruct
{
  public String game_id = "";
  
  public SGetBindInfoReq() {}
  
  public SGetBindInfoReq(String game_id)
  {
    this.game_id = game_id;
  }
  
  public void readFrom(JceInputStream stream)
  {
    this.game_id = stream.readString(0, false);
  }
  
  public void writeTo(JceOutputStream stream)
  {
    if (this.game_id != null) {
      stream.write(this.game_id, 0);
    }
  }
}
