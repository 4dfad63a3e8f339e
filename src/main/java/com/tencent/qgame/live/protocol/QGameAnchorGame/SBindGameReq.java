/*
 * Carries a game id, an openid and an access token as a JCE struct. readFrom and writeTo map them
 * to tags 0, 1 and 2, so the tag numbers in both methods must change together.
 */
package com.tencent.qgame.live.protocol.QGameAnchorGame;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class SBindGameReq
  extends JceStruct
{
  public String access_token = "";
  public String game_id = "";
  public String openid = "";
  
  public SBindGameReq() {}
  
  public SBindGameReq(String game_id, String openid, String access_token)
  {
    this.game_id = game_id;
    this.openid = openid;
    this.access_token = access_token;
  }
  
  public void readFrom(JceInputStream stream)
  {
    this.game_id = stream.readString(0, false);
    this.openid = stream.readString(1, false);
    this.access_token = stream.readString(2, false);
  }
  
  /**
   * A null string is skipped rather than written, so its tag is simply absent from the output and
   * none of the three is guaranteed to appear.
   */
  public void writeTo(JceOutputStream stream)
  {
    if (this.game_id != null) {
      stream.write(this.game_id, 0);
    }
    if (this.openid != null) {
      stream.write(this.openid, 1);
    }
    if (this.access_token != null) {
      stream.write(this.access_token, 2);
    }
  }
}
