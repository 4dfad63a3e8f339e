/*
 * Packs width, kind, level and amount into a JCE struct on tags 0 to 3. Each field is a primitive,
 * so writeTo emits all four unconditionally and readFrom requires all four in the same tag order.
 */
package app.jce.records;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class MetaInfo extends JceStruct {

    private static final long serialVersionUID = 7319336388040774888L;
    public int width = 0;
    public byte kind = 0;
    public short level = 0;
    public int amount = 0;

    public MetaInfo() {
    }

    public MetaInfo(int width, byte kind, short level, int amount) {
        this.width = width;
        this.kind = kind;
        this.level = level;
        this.amount = amount;
    }

    @Override
    public void writeTo(JceOutputStream jceOutputStream) {
        jceOutputStream.write(this.width, 0);
        jceOutputStream.write(this.kind, 1);
        // level is a short and kind a byte, so Java picks the matching write and read overloads
        // from the declared field types; changing a field's type changes which overload runs on
        // both sides.
        jceOutputStream.write(this.level, 2);
        jceOutputStream.write(this.amount, 3);
    }

    @Override
    public void readFrom(JceInputStream jceInputStream) {
        this.width = jceInputStream.read(this.width, 0, true);
        this.kind = jceInputStream.read(this.kind, 1, true);
        this.level = jceInputStream.read(this.level, 2, true);
        this.amount = jceInputStream.read(this.amount, 3, true);
    }
}
