/*
 * Encodes an int code, a short level, a byte flag and an optional label under tags 0 to 3 as a JCE
 * struct; RecordBundle and MixedRecordSet both use it as a list element type.
 */
package LANRITIX;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class RecordItem extends JceStruct {

  private static final long serialVersionUID =-1678250960479410736L;
  public int code = 0;
  public short level = 0;
  public byte flag = 0;
  public String label = "";


  public RecordItem(){
  }

  public RecordItem(int code,short level,byte flag,String label){
    this.code = code;
    this.level = level;
    this.flag = flag;
    this.label = label;
  }

  public void writeTo(JceOutputStream _os) {
    _os.write(this.code,0);
    _os.write(this.level,1);
    _os.write(this.flag,2);
    if (this.label != null) {
      _os.write(this.label , 3);
    }
  }

  /**
   * Every tag is optional here, so a missing numeric tag leaves the current field value in place.
   */
  public void readFrom(JceInputStream _is) {
    this.code = _is.read(this.code,0,false);
    this.level = _is.read(this.level,1,false);
    this.flag = _is.read(this.flag,2,false);
    this.label = _is.readString(3,false);
  }

}
