/*
 * Carries a batch of ItemEntry records together with a code, name and remark as a JCE tagged
 * struct. writeTo emits each field under a fixed tag, and readFrom pulls the same tags back, so
 * the two tag sets must stay in step. Tags start at 1, and every field is optional when read. Null
 * references are left out when written.
 */
package app.jce.items;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;

public final class ItemBatch extends JceStruct {

    private static final long serialVersionUID = -3232429013504574406L;
    public long code = 0L;
    public ArrayList<ItemEntry> items = null;
    public String name = "";
    public String remark = "";

    public ItemBatch() {
    }

    public ItemBatch(long code, ArrayList<ItemEntry> items, String name, String remark) {
        this.code = code;
        this.items = items;
        this.name = name;
        this.remark = remark;
    }

    @Override
    public void writeTo(JceOutputStream jceOutputStream) {
        jceOutputStream.write(this.code, 1);
        // A null list is skipped, so a reader sees tag 2 as absent and takes its optional path.
        if (this.items != null) {
            jceOutputStream.write(this.items, 2);
        }
        if (this.name != null) {
            jceOutputStream.write(this.name, 3);
        }
        if (this.remark != null) {
            jceOutputStream.write(this.remark, 4);
        }
    }

    /**
     * Shared by all instances, built on the first readFrom call and reused after that.
     */
    static ArrayList<ItemEntry> defaultItems;

    @Override
    public void readFrom(JceInputStream jceInputStream) {
        this.code = jceInputStream.read(this.code, 1, false);
        if (defaultItems == null) {
            // Prototype element tells the stream which element type to decode.
            defaultItems = new ArrayList<>();
            ItemEntry entry = new ItemEntry();
            defaultItems.add(entry);
        }
        this.items = (ArrayList<ItemEntry>) jceInputStream.read(defaultItems, 2, false);
        this.name = jceInputStream.readString(3, false);
        this.remark = jceInputStream.readString(4, false);
    }
}
