/*
 * Returns a batch of SBarrageItem messages together with last_tm, play_period, online_count and
 * video_type, encoded at tags 0 to 4. The static cache_msg_list sample, built once in the class
 * initializer, gives the reader the element type for the list at tag 2. Every other field is a
 * plain number read with its current value as the fallback.
 */
package com.tencent.qgame.live.protocol.QGameBarrage;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;

public final class SGetLastestBarrageRsp
  extends JceStruct
{
  /**
   * Its single default SBarrageItem is a type sample, not a message, and the list is shared across
   * all instances.
   */
  static ArrayList<SBarrageItem> cache_msg_list;
  public long last_tm = 0L;
  public ArrayList<SBarrageItem> msg_list = null;
  public long online_count = 0L;
  public int play_period = 0;
  public int video_type = 0;
  
  // Type template used by the JCE reader to decode the list
  static
  {
    cache_msg_list = new ArrayList<SBarrageItem>();
    SBarrageItem item = new SBarrageItem();
    cache_msg_list.add(item);
  }
  
  public SGetLastestBarrageRsp() {}
  
  public SGetLastestBarrageRsp(long last_tm, int play_period, ArrayList<SBarrageItem> msg_list, long online_count, int video_type)
  {
    this.last_tm = last_tm;
    this.play_period = play_period;
    this.msg_list = msg_list;
    this.online_count = online_count;
    this.video_type = video_type;
  }
  
  public void readFrom(JceInputStream stream)
  {
    this.last_tm = stream.read(this.last_tm, 0, false);
    this.play_period = stream.read(this.play_period, 1, false);
    // The raw ArrayList from the reader is cast without a check; its items are decoded as
    // SBarrageItem because of the sample element.
    this.msg_list = ((ArrayList)stream.read(cache_msg_list, 2, false));
    this.online_count = stream.read(this.online_count, 3, false);
    this.video_type = stream.read(this.video_type, 4, false);
  }
  
  public void writeTo(JceOutputStream stream)
  {
    // Only msg_list can be skipped, when null; the four numeric fields are written even when zero.
    stream.write(this.last_tm, 0);
    stream.write(this.play_period, 1);
    if (this.msg_list != null) {
      stream.write(this.msg_list, 2);
    }
    stream.write(this.online_count, 3);
    stream.write(this.video_type, 4);
  }
}
