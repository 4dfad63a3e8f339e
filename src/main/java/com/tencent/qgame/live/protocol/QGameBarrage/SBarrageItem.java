/*
 * Represents one barrage message as a JCE struct at tags 0 to 8. It holds the sender uid and nick,
 * a message id, the content, a time, a type, scene flags, an ext string map and send scenes.
 * SGetLastestBarrageRsp decodes lists of these items, so the tag layout here applies to every list
 * element.
 */
package com.tencent.qgame.live.protocol.QGameBarrage;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.HashMap;
import java.util.Map;

public final class SBarrageItem
  extends JceStruct
{
  /**
   * Static sample with one empty key and one empty value, telling the reader that ext is a
   * String-to-String map. It is shared by all instances and never holds message data.
   */
  static Map<String, String> cache_ext;
  public String content = "";
  public Map<String, String> ext = null;
  public String msgid = "";
  public String nick = "";
  public long scenes_flag = 0L;
  public long send_scenes = 0L;
  public long tm = 0L;
  public int type = 0;
  public long uid = 0L;
  
  // Type template used by the JCE reader to decode the map
  static
  {
    cache_ext = new HashMap<String, String>();
    cache_ext.put("", "");
  }
  
  public SBarrageItem() {}
  
  /**
   * Arguments arrive in tag order, uid first and send_scenes last, which differs from the field
   * declaration order above.
   */
  public SBarrageItem(long uid, String msgid, String nick, String content, long tm, int type, long scenes_flag, Map<String, String> ext, long send_scenes)
  {
    this.uid = uid;
    this.msgid = msgid;
    this.nick = nick;
    this.content = content;
    this.tm = tm;
    this.type = type;
    this.scenes_flag = scenes_flag;
    this.ext = ext;
    this.send_scenes = send_scenes;
  }
  
  public void readFrom(JceInputStream stream)
  {
    this.uid = stream.read(this.uid, 0, false);
    this.msgid = stream.readString(1, false);
    this.nick = stream.readString(2, false);
    this.content = stream.readString(3, false);
    this.tm = stream.read(this.tm, 4, false);
    this.type = stream.read(this.type, 5, false);
    this.scenes_flag = stream.read(this.scenes_flag, 6, false);
    // The cast from the reader's raw Map result is unchecked; the sample's types decide what kind
    // of entries come back.
    this.ext = ((Map)stream.read(cache_ext, 7, false));
    this.send_scenes = stream.read(this.send_scenes, 8, false);
  }
  
  /**
   * Numeric fields are always written, while msgid, nick, content and ext are omitted when null,
   * so a receiver has to cope with tags 1, 2, 3 and 7 being missing.
   */
  public void writeTo(JceOutputStream stream)
  {
    stream.write(this.uid, 0);
    if (this.msgid != null) {
      stream.write(this.msgid, 1);
    }
    if (this.nick != null) {
      stream.write(this.nick, 2);
    }
    if (this.content != null) {
      stream.write(this.content, 3);
    }
    stream.write(this.tm, 4);
    stream.write(this.type, 5);
    stream.write(this.scenes_flag, 6);
    if (this.ext != null) {
      stream.write(this.ext, 7);
    }
    stream.write(this.send_scenes, 8);
  }
}
