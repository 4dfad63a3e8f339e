/*
 * Holds one timed record, with start and end time, kind, count, limit, title, an optional payload
 * and a priority, as a JCE struct on tags 1 to 8; it is the element type of ReportRequest's list.
 * Tags 1 to 6 are required on read, while payload and priority at tags 7 and 8 are optional.
 */
package app.jce.records;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class RecordInfo extends JceStruct {

    public long startTime = 0L;
    public long endTime = 0L;
    public byte kind = 0;
    public int count = 0;
    public int limit = 0;
    public String title = "";
    public byte[] payload = null;
    public int priority = 0;

    public RecordInfo() {
    }

    public RecordInfo(long startTime, long endTime, byte kind, int count, int limit, String title, byte[] payload, int priority) {
        this.startTime = startTime;
        this.endTime = endTime;
        this.kind = kind;
        this.count = count;
        this.limit = limit;
        this.title = title;
        this.payload = payload;
        this.priority = priority;
    }

    @Override
    public void writeTo(JceOutputStream jceOutputStream) {
        jceOutputStream.write(this.startTime, 1);
        jceOutputStream.write(this.endTime, 2);
        jceOutputStream.write(this.kind, 3);
        jceOutputStream.write(this.count, 4);
        jceOutputStream.write(this.limit, 5);
        // readFrom requires tag 6, so title is written without the null guard that the payload
        // gets.
        jceOutputStream.write(this.title, 6);
        if (this.payload != null) {
            jceOutputStream.write(this.payload, 7);
        }
        jceOutputStream.write(this.priority, 8);
    }

    /**
     * One-byte prototype shared by all instances and created on the first read; it marks tag 7 as
     * a byte array.
     */
    static byte[] defaultData;

    @Override
    public void readFrom(JceInputStream jceInputStream) {
        this.startTime = jceInputStream.read(this.startTime, 1, true);
        this.endTime = jceInputStream.read(this.endTime, 2, true);
        this.kind = jceInputStream.read(this.kind, 3, true);
        this.count = jceInputStream.read(this.count, 4, true);
        this.limit = jceInputStream.read(this.limit, 5, true);
        this.title = jceInputStream.readString(6, true);
        if (defaultData == null) {
            defaultData = new byte[1];
            defaultData[0] = 0;
        }
        this.payload = jceInputStream.read(defaultData, 7, false);
        this.priority = jceInputStream.read(this.priority, 8, false);
    }
}
