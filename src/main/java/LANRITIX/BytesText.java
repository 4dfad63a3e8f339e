/*
 * Pairs an optional byte array at tag 1 with a string at tag 2 in a JCE struct; writeTo skips
 * either one when null, and readFrom fills both.
 */
package LANRITIX;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class BytesText extends JceStruct {

  public byte[] payload = null;
  public String text = "";


  public BytesText(){
  }

  public BytesText(byte[] payload,String text){
    this.payload = payload;
    this.text = text;
  }

  public void writeTo(JceOutputStream _os) {
    if (this.payload != null) {
      _os.write(this.payload, 1);
    }
    if (this.text != null) {
      _os.write(this.text , 2);
    }
  }
  static byte[] cache_payload;

  public void readFrom(JceInputStream _is) {
    // The one-element array is built on the first read and then shared by all instances; it only
    // tells the reader to decode a byte array.
    if (null == cache_payload) {
      cache_payload = new byte[] {0};
    }
    this.payload = (byte[])_is.read(cache_payload, 1,false);
    this.text = _is.readString(2,false);
  }

}
