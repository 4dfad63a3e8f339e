package LANRITIX;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * The struct that ServiceRecordHolder boxes. No code reads or writes its fields, so it carries none.
 */
public final class ServiceRecord extends JceStruct {

  public ServiceRecord(){
  }

  public void writeTo(JceOutputStream _os) {
  }

  public void readFrom(JceInputStream _is) {
  }

}
