/*
 * Wraps one byte written at tag 0; readFrom marks that tag as required, so the stream must contain
 * it.
 */
package LANRITIX;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class ByteValue extends JceStruct {

  private static final long serialVersionUID =-136642792557354730L;
  public byte number = 0;


  public ByteValue(){
  }

  public ByteValue(byte number){
    this.number = number;
  }

  public void writeTo(JceOutputStream _os) {
    _os.write(this.number,0);
  }

  public void readFrom(JceInputStream _is) {
    this.number = _is.read(this.number,0,true);
  }

}
