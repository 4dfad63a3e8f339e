/*
 * Builds a report from a name, kind, level, count and a list of RecordInfo entries, plus an
 * optional payload, text fields, timestamp and status, encoded under JCE tags 0 to 12. readFrom
 * requires tags 0 to 4 and treats tags 5 to 12 as optional. Each list element is decoded as a
 * RecordInfo, so that class's tag rules apply to every entry.
 */
package app.jce.records;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;

public final class ReportRequest extends JceStruct {

    public String name = "";
    public byte kind = 0;
    public short level = 0;
    public int count = 0;
    public ArrayList<RecordInfo> items = null;
    public byte[] payload = null;
    public String title = "";
    public String subtitle = "";
    public String description = "";
    public String url = "";
    public String token = "";
    public long timestamp = 0L;
    public int status = 0;

    public ReportRequest() {
    }

    public ReportRequest(String name, byte kind, short level, int count, ArrayList<RecordInfo> items, byte[] payload, String title, String subtitle, String description, String url, String token, long timestamp, int status) {
        this.name = name;
        this.kind = kind;
        this.level = level;
        this.count = count;
        this.items = items;
        this.payload = payload;
        this.title = title;
        this.subtitle = subtitle;
        this.description = description;
        this.url = url;
        this.token = token;
        this.timestamp = timestamp;
        this.status = status;
    }

    @Override
    public void writeTo(JceOutputStream jceOutputStream) {
        // Tags 0 to 4 carry the fields that readFrom requires, so they are written with no null
        // guard; name and items need to be set before writing.
        jceOutputStream.write(this.name, 0);
        jceOutputStream.write(this.kind, 1);
        jceOutputStream.write(this.level, 2);
        jceOutputStream.write(this.count, 3);
        jceOutputStream.write(this.items, 4);
        if (this.payload != null) {
            jceOutputStream.write(this.payload, 5);
        }
        if (this.title != null) {
            jceOutputStream.write(this.title, 6);
        }
        if (this.subtitle != null) {
            jceOutputStream.write(this.subtitle, 7);
        }
        if (this.description != null) {
            jceOutputStream.write(this.description, 8);
        }
        if (this.url != null) {
            jceOutputStream.write(this.url, 9);
        }
        if (this.token != null) {
            jceOutputStream.write(this.token, 10);
        }
        // timestamp and status are primitives and are always written, even though readFrom treats
        // them as optional.
        jceOutputStream.write(this.timestamp, 11);
        jceOutputStream.write(this.status, 12);
    }

    /**
     * A class-wide cache created on the first read and used by every later readFrom call; it is
     * never reset between reads.
     */
    static ArrayList<RecordInfo> defaultItems;

    static byte[] defaultData;

    @Override
    public void readFrom(JceInputStream jceInputStream) {
        this.name = jceInputStream.readString(0, true);
        this.kind = jceInputStream.read(this.kind, 1, true);
        this.level = jceInputStream.read(this.level, 2, true);
        this.count = jceInputStream.read(this.count, 3, true);
        if (defaultItems == null) {
            // Prototype element tells the stream which element type to decode.
            defaultItems = new ArrayList<>();
            RecordInfo record = new RecordInfo();
            defaultItems.add(record);
        }
        // Each element is read with RecordInfo's rules, so a list entry that lacks any of that
        // class's required tags 1 to 6 cannot be decoded at this step.
        this.items = (ArrayList<RecordInfo>) jceInputStream.read(defaultItems, 4, true);
        if (defaultData == null) {
            defaultData = new byte[1];
            defaultData[0] = 0;
        }
        this.payload = jceInputStream.read(defaultData, 5, false);
        // The five strings are independent optional tags, so any subset may be present; unlike the
        // primitive reads, readString is given no default value.
        this.title = jceInputStream.readString(6, false);
        this.subtitle = jceInputStream.readString(7, false);
        this.description = jceInputStream.readString(8, false);
        this.url = jceInputStream.readString(9, false);
        this.token = jceInputStream.readString(10, false);
        this.timestamp = jceInputStream.read(this.timestamp, 11, false);
        this.status = jceInputStream.read(this.status, 12, false);
    }
}
