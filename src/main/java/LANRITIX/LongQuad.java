/*
 * Groups four long values under tags 0 to 3 in a JCE struct; writeTo always emits all four, and
 * readFrom marks every tag as required, so each must be present in the stream.
 */
package LANRITIX;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class LongQuad extends JceStruct {

  private static final long serialVersionUID =4989523863025720952L;
  public long startTime = 0L;
  public long endTime = 0L;
  public long createTime = 0L;
  public long updateTime = 0L;


  public LongQuad(){
  }

  public LongQuad(long startTime,long endTime,long createTime,long updateTime){
    this.startTime = startTime;
    this.endTime = endTime;
    this.createTime = createTime;
    this.updateTime = updateTime;
  }

  /**
   * ProfileInfo embeds this struct at its own tag 4, so these tag numbers apply inside the nested
   * struct.
   */
  public void writeTo(JceOutputStream _os) {
    _os.write(this.startTime,0);
    _os.write(this.endTime,1);
    _os.write(this.createTime,2);
    _os.write(this.updateTime,3);
  }

  public void readFrom(JceInputStream _is) {
    this.startTime = _is.read(this.startTime,0,true);
    this.endTime = _is.read(this.endTime,1,true);
    this.createTime = _is.read(this.createTime,2,true);
    this.updateTime = _is.read(this.updateTime,3,true);
  }

}
