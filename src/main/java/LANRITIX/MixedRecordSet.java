/*
 * Holds two optional lists, RecordItem entries at tag 0 and ProfileInfo entries at tag 1, in a JCE
 * struct; writeTo skips a null list, and readFrom decodes each list by using a static sample list
 * whose single element gives the element type.
 */
package LANRITIX;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;

public final class MixedRecordSet extends JceStruct {

  private static final long serialVersionUID =-4652699884616603615L;
  public ArrayList<RecordItem> items = null;
  public ArrayList<ProfileInfo> profiles = null;


  public MixedRecordSet(){
  }

  public MixedRecordSet(ArrayList<RecordItem> items,ArrayList<ProfileInfo> profiles){
    this.items = items;
    this.profiles = profiles;
  }

  public void writeTo(JceOutputStream _os) {
    if (this.items != null) {
      _os.write(this.items, 0);
    }
    if (this.profiles != null) {
      _os.write(this.profiles, 1);
    }
  }
  static ArrayList<RecordItem> cache_items;

  static ArrayList<ProfileInfo> cache_profiles;

  public void readFrom(JceInputStream _is) {
    // The sample list is built on the first readFrom and shared by every later call; its one
    // default element only tells the reader which struct to decode for each entry.
    if (null == cache_items) {
      cache_items = new ArrayList<RecordItem>();
      RecordItem tmp_cache_items_element = new RecordItem();
      cache_items.add(tmp_cache_items_element);
    }
    this.items = (ArrayList<RecordItem>)_is.read(cache_items, 0,false);
    if (null == cache_profiles) {
      cache_profiles = new ArrayList<ProfileInfo>();
      ProfileInfo tmp_cache_profiles_element = new ProfileInfo();
      cache_profiles.add(tmp_cache_profiles_element);
    }
    this.profiles = (ArrayList<ProfileInfo>)_is.read(cache_profiles, 1,false);
  }

}
