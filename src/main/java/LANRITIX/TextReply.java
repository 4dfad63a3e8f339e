/*
 * Wraps a single optional string at tag 0 as a JCE struct, using the same tag layout as
 * TextMessage.
 */
package LANRITIX;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class TextReply extends JceStruct {

  public String text = "";


  public TextReply(){
  }

  public TextReply(String text){
    this.text = text;
  }

  public void writeTo(JceOutputStream _os) {
    if (this.text != null) {
      _os.write(this.text , 0);
    }
  }

  public void readFrom(JceInputStream _is) {
    this.text = _is.readString(0,false);
  }

}
