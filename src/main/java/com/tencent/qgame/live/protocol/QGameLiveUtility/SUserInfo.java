/*
 * Carries one user's profile, role, ids, ban state and optional game binding as a JCE struct.
 * writeTo encodes the fields under tags 0 to 11 in ascending order, and readFrom decodes the same
 * tags, so the tag numbers must stay paired between the two methods.
 */
package com.tencent.qgame.live.protocol.QGameLiveUtility;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.tencent.qgame.live.protocol.QGameAnchorGame.SGameBindInfo;

public final class SUserInfo extends JceStruct {
  public String channel_id = "";
  
  public String header = "";
  
  public String nick_name = "";
  
  public int role = 0;
  
  public long uid = 0L;
  
  public long uin = 0L;
  
  public int verify_role = 0;
  
  public String last_live_game_id = "";
  
  public int if_need_bind = 0;
  
  public SGameBindInfo bind_data = null;
  
  public int status = 0;
  
  public String banned_reason = "";
  
  /**
   * Shared static template handed to the stream so it knows which struct type to decode for tag 9;
   * one instance serves every SUserInfo.
   */
  static SGameBindInfo cache_bind_data = new SGameBindInfo();
  
  public SUserInfo() {}
  
  public SUserInfo(String channel_id, String header, String nick_name, int role, long uid, long uin, int verify_role, String last_live_game_id, int if_need_bind, SGameBindInfo bind_data, int status, String banned_reason) {
    this.channel_id = channel_id;
    this.header = header;
    this.nick_name = nick_name;
    this.role = role;
    this.uid = uid;
    this.uin = uin;
    this.verify_role = verify_role;
    this.last_live_game_id = last_live_game_id;
    this.if_need_bind = if_need_bind;
    this.bind_data = bind_data;
    this.status = status;
    this.banned_reason = banned_reason;
  }
  
  public void writeTo(JceOutputStream _os) {
    // String and struct fields are written only when non-null, which leaves their tags out; the
    // int and long fields are always written, including zero.
    if (this.channel_id != null)
      _os.write(this.channel_id, 0); 
    if (this.header != null)
      _os.write(this.header, 1); 
    if (this.nick_name != null)
      _os.write(this.nick_name, 2); 
    _os.write(this.role, 3);
    _os.write(this.uid, 4);
    _os.write(this.uin, 5);
    _os.write(this.verify_role, 6);
    if (this.last_live_game_id != null)
      _os.write(this.last_live_game_id, 7); 
    _os.write(this.if_need_bind, 8);
    if (this.bind_data != null)
      _os.write(this.bind_data, 9); 
    _os.write(this.status, 10);
    if (this.banned_reason != null)
      _os.write(this.banned_reason, 11); 
  }
  
  public void readFrom(JceInputStream _is) {
    this.channel_id = _is.readString(0, false);
    this.header = _is.readString(1, false);
    this.nick_name = _is.readString(2, false);
    // Primitive reads pass the current field value as the fallback, so a missing optional tag
    // leaves the field as it was, which is zero for a fresh object.
    this.role = _is.read(this.role, 3, false);
    this.uid = _is.read(this.uid, 4, false);
    this.uin = _is.read(this.uin, 5, false);
    this.verify_role = _is.read(this.verify_role, 6, false);
    this.last_live_game_id = _is.readString(7, false);
    this.if_need_bind = _is.read(this.if_need_bind, 8, false);
    // The decoded object comes back typed as the template's class and is cast to SGameBindInfo.
    this.bind_data = (SGameBindInfo)_is.read(cache_bind_data, 9, false);
    this.status = _is.read(this.status, 10, false);
    this.banned_reason = _is.readString(11, false);
  }
}
