/*
 * Serializes three bytes as a JCE struct under tags 0, 1 and 2; writeTo writes every field, and
 * readFrom reads each one as optional.
 */
package LANRITIX;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class ByteTriple extends JceStruct {

  private static final long serialVersionUID =-1884394013142296911L;
  public byte first = 0;
  public byte second = 0;
  public byte third = 0;


  public ByteTriple(){
  }

  public ByteTriple(byte first,byte second,byte third){
    this.first = first;
    this.second = second;
    this.third = third;
  }

  public void writeTo(JceOutputStream _os) {
    _os.write(this.first,0);
    _os.write(this.second,1);
    _os.write(this.third,2);
  }

  public void readFrom(JceInputStream _is) {
    // On a missing tag the current field value is passed back as the default, so a fresh instance
    // keeps 0.
    this.first = _is.read(this.first,0,false);
    this.second = _is.read(this.second,1,false);
    this.third = _is.read(this.third,2,false);
  }

}
