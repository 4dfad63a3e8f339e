/*
 * Bundles a count, an optional list of RecordItem, a mode byte, an optional title and a status
 * byte under tags 0 to 4 as a JCE struct, and readFrom reads every tag as optional. The total
 * field is stored as given and is not checked against the list size.
 */
package LANRITIX;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;

public final class RecordBundle extends JceStruct {

  private static final long serialVersionUID =-7035881059500765028L;
  public int total = 0;
  public ArrayList<RecordItem> items = null;
  public byte mode = 0;
  public String title = "";
  public byte status = 0;


  public RecordBundle(){
  }

  public RecordBundle(int total,ArrayList<RecordItem> items,byte mode,String title,byte status){
    this.total = total;
    this.items = items;
    this.mode = mode;
    this.title = title;
    this.status = status;
  }

  public void writeTo(JceOutputStream _os) {
    _os.write(this.total,0);
    if (this.items != null) {
      _os.write(this.items, 1);
    }
    _os.write(this.mode,2);
    if (this.title != null) {
      _os.write(this.title , 3);
    }
    _os.write(this.status,4);
  }
  static ArrayList<RecordItem> cache_items;

  public void readFrom(JceInputStream _is) {
    this.total = _is.read(this.total,0,false);
    // The shared sample list is built on the first read; its single RecordItem tells the reader
    // how to decode each list element.
    if (null == cache_items) {
      cache_items = new ArrayList<RecordItem>();
      RecordItem tmp_cache_items_element = new RecordItem();
      cache_items.add(tmp_cache_items_element);
    }
    this.items = (ArrayList<RecordItem>)_is.read(cache_items, 1,false);
    this.mode = _is.read(this.mode,2,false);
    this.title = _is.readString(3,false);
    this.status = _is.read(this.status,4,false);
  }

}
