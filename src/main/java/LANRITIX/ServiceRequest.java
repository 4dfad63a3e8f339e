/*
 * Carries a request's settings as a JCE struct of thirteen fields under tags 0 to 12: two optional
 * byte arrays, two flags, three shorts, an int and several strings. writeTo emits the primitives
 * unconditionally and skips any null array or string, and readFrom reads every tag as optional in
 * the same order.
 */
package LANRITIX;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class ServiceRequest extends JceStruct {

  public byte[] payloadA = null;
  public byte[] payloadB = null;
  /**
   * enabled and verbose start as true and version starts at 1, so a fresh instance keeps these
   * values when their tags are missing from the stream.
   */
  public boolean enabled = true;
  public boolean verbose = true;
  public short retryCount = 0;
  public short timeout = 0;
  public String token = "";
  public int version = 1;
  public String host = "";
  public short priority = 0;
  public String region = "";
  public String locale = "";
  public String agent = "";


  public ServiceRequest(){
  }

  public ServiceRequest(byte[] payloadA,byte[] payloadB,boolean enabled,boolean verbose,short retryCount,short timeout,String token,int version,String host,short priority,String region,String locale,String agent){
    this.payloadA = payloadA;
    this.payloadB = payloadB;
    this.enabled = enabled;
    this.verbose = verbose;
    this.retryCount = retryCount;
    this.timeout = timeout;
    this.token = token;
    this.version = version;
    this.host = host;
    this.priority = priority;
    this.region = region;
    this.locale = locale;
    this.agent = agent;
  }

  public void writeTo(JceOutputStream _os) {
    if (this.payloadA != null) {
      _os.write(this.payloadA, 0);
    }
    if (this.payloadB != null) {
      _os.write(this.payloadB, 1);
    }
    _os.write(this.enabled,2);
    _os.write(this.verbose,3);
    _os.write(this.retryCount,4);
    _os.write(this.timeout,5);
    if (this.token != null) {
      _os.write(this.token , 6);
    }
    _os.write(this.version,7);
    if (this.host != null) {
      _os.write(this.host , 8);
    }
    _os.write(this.priority,9);
    if (this.region != null) {
      _os.write(this.region , 10);
    }
    if (this.locale != null) {
      _os.write(this.locale , 11);
    }
    if (this.agent != null) {
      _os.write(this.agent , 12);
    }
  }
  /**
   * These sample arrays are created when the class loads, unlike the lazily built caches in the
   * other structs, and only tell the reader to decode byte arrays.
   */
  static byte[] cache_payloadA = new byte[] {0};

  static byte[] cache_payloadB = new byte[] {0};

  public void readFrom(JceInputStream _is) {
    this.payloadA = (byte[])_is.read(cache_payloadA, 0,false);
    this.payloadB = (byte[])_is.read(cache_payloadB, 1,false);
    this.enabled = _is.read(this.enabled,2,false);
    this.verbose = _is.read(this.verbose,3,false);
    this.retryCount = _is.read(this.retryCount,4,false);
    this.timeout = _is.read(this.timeout,5,false);
    // String tags use readString, which takes no default argument, so whatever it returns replaces
    // the field's initial value.
    this.token = _is.readString(6,false);
    this.version = _is.read(this.version,7,false);
    this.host = _is.readString(8,false);
    this.priority = _is.read(this.priority,9,false);
    this.region = _is.readString(10,false);
    this.locale = _is.readString(11,false);
    this.agent = _is.readString(12,false);
  }

}
