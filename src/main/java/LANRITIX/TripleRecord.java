/*
 * Pairs an int index at tag 0 with an optional nested ByteTriple at tag 1 as a JCE struct.
 */
package LANRITIX;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class TripleRecord extends JceStruct {

  private static final long serialVersionUID =-5018832311788705350L;
  public int index = 0;
  public ByteTriple triple = null;


  public TripleRecord(){
  }

  public TripleRecord(int index,ByteTriple triple){
    this.index = index;
    this.triple = triple;
  }

  public void writeTo(JceOutputStream _os) {
    _os.write(this.index,0);
    if (this.triple != null) {
      _os.write(this.triple, 1);
    }
  }
  static ByteTriple cache_triple;

  public void readFrom(JceInputStream _is) {
    this.index = _is.read(this.index,0,false);
    // A shared ByteTriple is created on the first read and only tells the reader which struct type
    // to decode at tag 1.
    if (null == cache_triple) {
      cache_triple = new ByteTriple();
    }
    this.triple = (ByteTriple) _is.read(cache_triple, 1,false);
  }

}
