/*
 * Describes one item with an id, a byte payload, a flag, a timestamp and a label, encoded under
 * JCE tags 0 to 4; it is the element type that ItemBatch lists. The id and data are read as
 * required, so the stream treats tags 0 and 1 as mandatory, while flag, timestamp and label are
 * optional.
 */
package app.jce.items;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class ItemEntry extends JceStruct {

    private static final long serialVersionUID = -5021618577034463243L;
    public long id = 0L;
    public byte[] data = null;
    public byte flag = 0;
    public long timestamp = 0L;
    public String label = "";

    public ItemEntry() {
    }

    public ItemEntry(long id, byte[] data, byte flag, long timestamp, String label) {
        this.id = id;
        this.data = data;
        this.flag = flag;
        this.timestamp = timestamp;
        this.label = label;
    }

    @Override
    public void writeTo(JceOutputStream jceOutputStream) {
        jceOutputStream.write(this.id, 0);
        // The payload has no null guard here, in step with its required read in readFrom.
        jceOutputStream.write(this.data, 1);
        jceOutputStream.write(this.flag, 2);
        jceOutputStream.write(this.timestamp, 3);
        if (this.label != null) {
            jceOutputStream.write(this.label, 4);
        }
    }

    /**
     * One-byte prototype, built once and shared across instances, that tells the stream to decode
     * tag 1 as a byte array.
     */
    static byte[] defaultData;

    @Override
    public void readFrom(JceInputStream jceInputStream) {
        this.id = jceInputStream.read(this.id, 0, true);
        if (defaultData == null) {
            defaultData = new byte[1];
            defaultData[0] = 0;
        }
        this.data = jceInputStream.read(defaultData, 1, true);
        this.flag = jceInputStream.read(this.flag, 2, false);
        this.timestamp = jceInputStream.read(this.timestamp, 3, false);
        this.label = jceInputStream.readString(4, false);
    }
}
