/*
 * Stores a minimum and a maximum int as a JCE struct on tags 0 and 1; both are always written and
 * both are required on read. Nothing ties minValue to maxValue, so a decoded minValue greater than
 * maxValue passes through unchanged.
 */
package app.jce.records;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class RangeInfo extends JceStruct {

    private static final long serialVersionUID = -3806051369922647576L;
    public int minValue = 0;
    public int maxValue = 0;

    public RangeInfo() {
    }

    public RangeInfo(int minValue, int maxValue) {
        this.minValue = minValue;
        this.maxValue = maxValue;
    }

    @Override
    public void writeTo(JceOutputStream jceOutputStream) {
        jceOutputStream.write(this.minValue, 0);
        jceOutputStream.write(this.maxValue, 1);
    }

    @Override
    public void readFrom(JceInputStream jceInputStream) {
        this.minValue = jceInputStream.read(this.minValue, 0, true);
        this.maxValue = jceInputStream.read(this.maxValue, 1, true);
    }
}
