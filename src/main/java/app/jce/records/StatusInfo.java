/*
 * Records a status snapshot of ten fields as a JCE struct on tags 0 to 9: id, type, flags, count,
 * size, offset, code, index, label and timestamp. readFrom requires tags 0 to 6 and treats index,
 * label and timestamp as optional. writeTo emits every primitive each time and leaves out only a
 * null label.
 */
package app.jce.records;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class StatusInfo extends JceStruct {

    public int id = 0;
    public byte type = 0;
    public byte flags = 0;
    public int count = 0;
    public int size = 0;
    public int offset = 0;
    public short code = 0;
    public int index = 0;
    public String label = "";
    public long timestamp = 0L;

    public StatusInfo() {
    }

    public StatusInfo(int id, byte type, byte flags, int count, int size, int offset, short code, int index, String label, long timestamp) {
        this.id = id;
        this.type = type;
        this.flags = flags;
        this.count = count;
        this.size = size;
        this.offset = offset;
        this.code = code;
        this.index = index;
        this.label = label;
        this.timestamp = timestamp;
    }

    @Override
    public void writeTo(JceOutputStream jceOutputStream) {
        jceOutputStream.write(this.id, 0);
        jceOutputStream.write(this.type, 1);
        jceOutputStream.write(this.flags, 2);
        jceOutputStream.write(this.count, 3);
        jceOutputStream.write(this.size, 4);
        jceOutputStream.write(this.offset, 5);
        jceOutputStream.write(this.code, 6);
        jceOutputStream.write(this.index, 7);
        // A null label is omitted, which the optional read at tag 8 accepts.
        if (this.label != null) {
            jceOutputStream.write(this.label, 8);
        }
        jceOutputStream.write(this.timestamp, 9);
    }

    @Override
    public void readFrom(JceInputStream jceInputStream) {
        this.id = jceInputStream.read(this.id, 0, true);
        this.type = jceInputStream.read(this.type, 1, true);
        this.flags = jceInputStream.read(this.flags, 2, true);
        this.count = jceInputStream.read(this.count, 3, true);
        this.size = jceInputStream.read(this.size, 4, true);
        this.offset = jceInputStream.read(this.offset, 5, true);
        this.code = jceInputStream.read(this.code, 6, true);
        // From here on the tags are optional: an absent index or timestamp leaves the field's
        // current value, which is 0 on a fresh instance.
        this.index = jceInputStream.read(this.index, 7, false);
        this.label = jceInputStream.readString(8, false);
        this.timestamp = jceInputStream.read(this.timestamp, 9, false);
    }
}
