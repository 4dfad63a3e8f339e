/*
 * Wraps an int sequence, an optional nested ByteTriple and a flag byte as a JCE struct under tags
 * 1, 2 and 5, leaving tag 0 unused.
 */
package LANRITIX;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class TripleEnvelope extends JceStruct {

  private static final long serialVersionUID =2085279533439817835L;
  public int sequence = 0;
  public ByteTriple triple = null;
  public byte flag = 0;


  public TripleEnvelope(){
  }

  public TripleEnvelope(int sequence,ByteTriple triple,byte flag){
    this.sequence = sequence;
    this.triple = triple;
    this.flag = flag;
  }

  public void writeTo(JceOutputStream _os) {
    _os.write(this.sequence,1);
    if (this.triple != null) {
      _os.write(this.triple, 2);
    }
    // The flag uses tag 5, not 3, so readFrom must keep reading tag 5 to stay in step with
    // writeTo.
    _os.write(this.flag,5);
  }
  static ByteTriple cache_triple;

  public void readFrom(JceInputStream _is) {
    this.sequence = _is.read(this.sequence,1,false);
    if (null == cache_triple) {
      cache_triple = new ByteTriple();
    }
    this.triple = (ByteTriple) _is.read(cache_triple, 2,false);
    this.flag = _is.read(this.flag,5,false);
  }

}
