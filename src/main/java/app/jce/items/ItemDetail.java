/*
 * Holds a code, title, level and remark as a JCE struct whose writeTo and readFrom use the
 * matching tags 1, 3, 4 and 5. Tag 2 is not used, and every field is read as optional.
 */
package app.jce.items;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class ItemDetail extends JceStruct {

    private static final long serialVersionUID = -5411493192464647979L;
    public long code = 0L;
    public String title = "";
    public byte level = 0;
    public String remark = "";

    public ItemDetail() {
    }

    public ItemDetail(long code, String title, byte level, String remark) {
        this.code = code;
        this.title = title;
        this.level = level;
        this.remark = remark;
    }

    @Override
    public void writeTo(JceOutputStream jceOutputStream) {
        jceOutputStream.write(this.code, 1);
        // Null strings are left out rather than written.
        if (this.title != null) {
            jceOutputStream.write(this.title, 3);
        }
        // The byte level has no null guard, so unlike the strings it is present in every output.
        jceOutputStream.write(this.level, 4);
        if (this.remark != null) {
            jceOutputStream.write(this.remark, 5);
        }
    }

    @Override
    public void readFrom(JceInputStream jceInputStream) {
        this.code = jceInputStream.read(this.code, 1, false);
        this.title = jceInputStream.readString(3, false);
        this.level = jceInputStream.read(this.level, 4, false);
        this.remark = jceInputStream.readString(5, false);
    }
}
