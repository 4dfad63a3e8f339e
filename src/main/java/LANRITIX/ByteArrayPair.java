/*
 * Carries two optional byte arrays as a JCE struct: writeTo emits each non-null array under its
 * own tag, and readFrom decodes tags 1 and 2 back into the same fields.
 */
package LANRITIX;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class ByteArrayPair extends JceStruct {

  private static final long serialVersionUID =-8106234951084618008L;
  public byte[] first = null;
  public byte[] second = null;


  public ByteArrayPair(){
  }

  public ByteArrayPair(byte[] first,byte[] second){
    this.first = first;
    this.second = second;
  }

  public void writeTo(JceOutputStream _os) {
    // A null array is skipped, so its tag is absent from the stream rather than written as empty.
    if (this.first != null) {
      _os.write(this.first, 1);
    }
    if (this.second != null) {
      _os.write(this.second, 2);
    }
  }
  static byte[] cache_first;

  static byte[] cache_second;

  public void readFrom(JceInputStream _is) {
    if (null == cache_first) {
      cache_first = new byte[] {0};
    }
    this.first = (byte[])_is.read(cache_first, 1,false);
    if (null == cache_second) {
      cache_second = new byte[] {0};
    }
    this.second = (byte[])_is.read(cache_second, 2,false);
  }

}
