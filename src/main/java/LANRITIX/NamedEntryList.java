/*
 * Wraps one optional list of NamedEntry objects at tag 0 in a JCE struct; writeTo writes the list
 * only when it is non-null.
 */
package LANRITIX;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;

public final class NamedEntryList extends JceStruct {

  private static final long serialVersionUID =-9130426144578804339L;
  public ArrayList<NamedEntry> entries = null;


  public NamedEntryList(){
  }

  public NamedEntryList(ArrayList<NamedEntry> entries){
    this.entries = entries;
  }

  public void writeTo(JceOutputStream _os) {
    if (this.entries != null) {
      _os.write(this.entries, 0);
    }
  }
  static ArrayList<NamedEntry> cache_entries;

  public void readFrom(JceInputStream _is) {
    // A shared sample list holding one empty NamedEntry is created on the first read and reused
    // afterwards; that element tells the reader how to decode each entry.
    if (null == cache_entries) {
      cache_entries = new ArrayList<NamedEntry>();
      NamedEntry tmp_cache_entries_element = new NamedEntry();
      cache_entries.add(tmp_cache_entries_element);
    }
    this.entries = (ArrayList<NamedEntry>)_is.read(cache_entries, 0,false);
  }

}
