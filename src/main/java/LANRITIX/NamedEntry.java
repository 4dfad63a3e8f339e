/*
 * Encodes an int index at tag 0, an optional name at tag 1 and a short weight at tag 2 as a JCE
 * struct; NamedEntryList carries these as its list elements.
 */
package LANRITIX;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class NamedEntry extends JceStruct {

  private static final long serialVersionUID =5976477986567166167L;
  public int index = 0;
  public String name = "";
  public short weight = 0;


  public NamedEntry(){
  }

  public NamedEntry(int index,String name,short weight){
    this.index = index;
    this.name = name;
    this.weight = weight;
  }

  public void writeTo(JceOutputStream _os) {
    _os.write(this.index,0);
    // A null name is left out of the stream, while index and weight are always written.
    if (this.name != null) {
      _os.write(this.name , 1);
    }
    _os.write(this.weight,2);
  }

  public void readFrom(JceInputStream _is) {
    this.index = _is.read(this.index,0,false);
    this.name = _is.readString(1,false);
    this.weight = _is.read(this.weight,2,false);
  }

}
