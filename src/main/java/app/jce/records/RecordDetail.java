/*
 * Describes a record span by start and end id, a count, a name, a size, a kind, a list of Long
 * tags, a description and a byte payload, serialized under JCE tags 0 to 8. writeTo drops null
 * references. readFrom requires only the first three tags, so a stream carrying just tags 0 to 2
 * still decodes, with size and kind keeping their current values.
 */
package app.jce.records;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;

public final class RecordDetail extends JceStruct {

    private static final long serialVersionUID = 2137381096362456636L;
    public long startId = 0L;
    public long endId = 0L;
    public int count = 0;
    public String name = "";
    public long size = 0L;
    public short kind = 0;
    public ArrayList<Long> tags = null;
    public String description = "";
    public byte[] payload = null;

    public RecordDetail() {
    }

    public RecordDetail(long startId, long endId, int count, String name, long size, short kind, ArrayList<Long> tags, String description, byte[] payload) {
        this.startId = startId;
        this.endId = endId;
        this.count = count;
        this.name = name;
        this.size = size;
        this.kind = kind;
        this.tags = tags;
        this.description = description;
        this.payload = payload;
    }

    @Override
    public void writeTo(JceOutputStream jceOutputStream) {
        jceOutputStream.write(this.startId, 0);
        jceOutputStream.write(this.endId, 1);
        jceOutputStream.write(this.count, 2);
        if (this.name != null) {
            jceOutputStream.write(this.name, 3);
        }
        jceOutputStream.write(this.size, 4);
        jceOutputStream.write(this.kind, 5);
        if (this.tags != null) {
            jceOutputStream.write(this.tags, 6);
        }
        if (this.description != null) {
            jceOutputStream.write(this.description, 7);
        }
        if (this.payload != null) {
            jceOutputStream.write(this.payload, 8);
        }
    }

    /**
     * Built once on the first read and shared by every instance; its Long element of 0 marks tag 6
     * as a list of longs.
     */
    static ArrayList<Long> defaultIds;

    /**
     * Each class keeps its own one-byte prototype under this name; this one marks tag 8 of this
     * class as a byte array.
     */
    static byte[] defaultData;

    @Override
    public void readFrom(JceInputStream jceInputStream) {
        this.startId = jceInputStream.read(this.startId, 0, true);
        this.endId = jceInputStream.read(this.endId, 1, true);
        this.count = jceInputStream.read(this.count, 2, true);
        this.name = jceInputStream.readString(3, false);
        // The current field values serve as defaults, so on a reused object an absent optional tag
        // keeps whatever the previous read left there.
        this.size = jceInputStream.read(this.size, 4, false);
        this.kind = jceInputStream.read(this.kind, 5, false);
        if (defaultIds == null) {
            // Prototype element tells the stream which element type to decode.
            defaultIds = new ArrayList<>();
            Long firstId = 0L;
            defaultIds.add(firstId);
        }
        this.tags = (ArrayList<Long>) jceInputStream.read(defaultIds, 6, false);
        this.description = jceInputStream.readString(7, false);
        if (defaultData == null) {
            defaultData = new byte[1];
            defaultData[0] = 0;
        }
        this.payload = jceInputStream.read(defaultData, 8, false);
    }
}
