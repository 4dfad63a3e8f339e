/*
 * Describes one profile record as a JCE struct with nine fields under tags 0 to 8, including a
 * nested LongQuad at tag 4, and serves as the element type of the profile list in MixedRecordSet.
 * writeTo emits the numeric fields and stamps unconditionally and skips null strings.
 */
package LANRITIX;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class ProfileInfo extends JceStruct {

  private static final long serialVersionUID =5402222696671754270L;
  public short kind = 0;
  public int size = 0;
  public String title = "";
  public short rank = 0;
  public LongQuad stamps = null;
  public String author = "";
  public byte state = 0;
  public String note = "";
  public int total = 0;


  public ProfileInfo(){
  }

  public ProfileInfo(short kind,int size,String title,short rank,LongQuad stamps,String author,byte state,String note,int total){
    this.kind = kind;
    this.size = size;
    this.title = title;
    this.rank = rank;
    this.stamps = stamps;
    this.author = author;
    this.state = state;
    this.note = note;
    this.total = total;
  }

  public void writeTo(JceOutputStream _os) {
    _os.write(this.kind,0);
    _os.write(this.size,1);
    if (this.title != null) {
      _os.write(this.title , 2);
    }
    _os.write(this.rank,3);
    _os.write(this.stamps,4);
    if (this.author != null) {
      _os.write(this.author , 5);
    }
    _os.write(this.state,6);
    if (this.note != null) {
      _os.write(this.note , 7);
    }
    _os.write(this.total,8);
  }
  static LongQuad cache_stamps;

  /**
   * Tags 0, 4 and 6 are read as required; the others are optional, and a missing numeric tag keeps
   * the current field value.
   */
  public void readFrom(JceInputStream _is) {
    this.kind = _is.read(this.kind,0,true);
    this.size = _is.read(this.size,1,false);
    this.title = _is.readString(2,false);
    this.rank = _is.read(this.rank,3,false);
    // The LongQuad sample is created once and shared by all instances; it only tells the reader
    // which struct type to decode at tag 4.
    if (null == cache_stamps) {
      cache_stamps = new LongQuad();
    }
    this.stamps = (LongQuad) _is.read(cache_stamps, 4,true);
    this.author = _is.readString(5,false);
    this.state = _is.read(this.state,6,true);
    this.note = _is.readString(7,false);
    this.total = _is.read(this.total,8,false);
  }

}
