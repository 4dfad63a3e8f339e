/*
 * Encodes a long key at tag 0, which writeTo always writes, and an optional byte array at tag 1 as
 * a JCE struct, read back in the same tag order.
 */
package LANRITIX;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class IdPayload extends JceStruct {

  private static final long serialVersionUID =3084318434146572694L;
  public long key = 0L;
  public byte[] payload = null;


  public IdPayload(){
  }

  public IdPayload(long key,byte[] payload){
    this.key = key;
    this.payload = payload;
  }

  public void writeTo(JceOutputStream _os) {
    _os.write(this.key,0);
    if (this.payload != null) {
      _os.write(this.payload, 1);
    }
  }
  static byte[] cache_payload;

  public void readFrom(JceInputStream _is) {
    this.key = _is.read(this.key,0,false);
    // Created once per class on the first read and reused as the byte-array type sample for every
    // later read.
    if (null == cache_payload) {
      cache_payload = new byte[] {0};
    }
    this.payload = (byte[])_is.read(cache_payload, 1,false);
  }

}
