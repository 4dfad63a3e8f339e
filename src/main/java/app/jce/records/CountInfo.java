/*
 * Pairs two ints, low and high, as a JCE struct on tags 0 and 1. Both are written every time and
 * both are required when read, so readFrom depends on the writer emitting them.
 */
package app.jce.records;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class CountInfo extends JceStruct {

    private static final long serialVersionUID = -6367307003878590429L;
    public int low = 0;
    public int high = 0;

    public CountInfo() {
    }

    public CountInfo(int low, int high) {
        this.low = low;
        this.high = high;
    }

    @Override
    public void writeTo(JceOutputStream jceOutputStream) {
        jceOutputStream.write(this.low, 0);
        jceOutputStream.write(this.high, 1);
    }

    @Override
    public void readFrom(JceInputStream jceInputStream) {
        this.low = jceInputStream.read(this.low, 0, true);
        this.high = jceInputStream.read(this.high, 1, true);
    }
}
