/*
 * Bundles twenty-one free-form string slots, ext0 to ext20, for JCE encoding, with slot N
 * travelling under tag N. writeTo emits the slots in tag order and leaves out any slot that is
 * null. readFrom asks for every tag as optional, so a message that carries only a few slots still
 * decodes. SPushFlowReportItem nests this struct inside itself under its own tag 33.
 */
package com.tencent.qgame.live.protocol.QGamePushFlowReport;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class SPushFlowReportExt extends JceStruct {
    /**
     * The fields are declared in text order, so ext10 follows ext1, but their order on the wire is
     * numeric; each field's tag is the number in its name.
     */
    public String ext0 = "";
    public String ext1 = "";
    public String ext10 = "";
    public String ext11 = "";
    public String ext12 = "";
    public String ext13 = "";
    public String ext14 = "";
    public String ext15 = "";
    public String ext16 = "";
    public String ext17 = "";
    public String ext18 = "";
    public String ext19 = "";
    public String ext2 = "";
    public String ext20 = "";
    public String ext3 = "";
    public String ext4 = "";
    public String ext5 = "";
    public String ext6 = "";
    public String ext7 = "";
    public String ext8 = "";
    public String ext9 = "";

    /**
     * Writes slots 0 through 20 in ascending tag order. A null slot writes nothing, so the
     * receiver sees that tag as absent rather than as an empty string.
     */
    public void writeTo(JceOutputStream _os) {
        if (this.ext0 != null) {
            _os.write(this.ext0, 0);
        }
        if (this.ext1 != null) {
            _os.write(this.ext1, 1);
        }
        if (this.ext2 != null) {
            _os.write(this.ext2, 2);
        }
        if (this.ext3 != null) {
            _os.write(this.ext3, 3);
        }
        if (this.ext4 != null) {
            _os.write(this.ext4, 4);
        }
        if (this.ext5 != null) {
            _os.write(this.ext5, 5);
        }
        if (this.ext6 != null) {
            _os.write(this.ext6, 6);
        }
        if (this.ext7 != null) {
            _os.write(this.ext7, 7);
        }
        if (this.ext8 != null) {
            _os.write(this.ext8, 8);
        }
        if (this.ext9 != null) {
            _os.write(this.ext9, 9);
        }
        if (this.ext10 != null) {
            _os.write(this.ext10, 10);
        }
        if (this.ext11 != null) {
            _os.write(this.ext11, 11);
        }
        if (this.ext12 != null) {
            _os.write(this.ext12, 12);
        }
        if (this.ext13 != null) {
            _os.write(this.ext13, 13);
        }
        if (this.ext14 != null) {
            _os.write(this.ext14, 14);
        }
        if (this.ext15 != null) {
            _os.write(this.ext15, 15);
        }
        if (this.ext16 != null) {
            _os.write(this.ext16, 16);
        }
        if (this.ext17 != null) {
            _os.write(this.ext17, 17);
        }
        if (this.ext18 != null) {
            _os.write(this.ext18, 18);
        }
        if (this.ext19 != null) {
            _os.write(this.ext19, 19);
        }
        if (this.ext20 != null) {
            _os.write(this.ext20, 20);
        }
    }

    /**
     * Reads each slot by its tag with isRequire false, so a missing tag throws no error. Because
     * readString is given no fallback, the slot gets whatever the reader yields for an absent tag
     * and does not keep its earlier value.
     */
    public void readFrom(JceInputStream _is) {
        this.ext0 = _is.readString(0, false);
        this.ext1 = _is.readString(1, false);
        this.ext2 = _is.readString(2, false);
        this.ext3 = _is.readString(3, false);
        this.ext4 = _is.readString(4, false);
        this.ext5 = _is.readString(5, false);
        this.ext6 = _is.readString(6, false);
        this.ext7 = _is.readString(7, false);
        this.ext8 = _is.readString(8, false);
        this.ext9 = _is.readString(9, false);
        this.ext10 = _is.readString(10, false);
        this.ext11 = _is.readString(11, false);
        this.ext12 = _is.readString(12, false);
        this.ext13 = _is.readString(13, false);
        this.ext14 = _is.readString(14, false);
        this.ext15 = _is.readString(15, false);
        this.ext16 = _is.readString(16, false);
        this.ext17 = _is.readString(17, false);
        this.ext18 = _is.readString(18, false);
        this.ext19 = _is.readString(19, false);
        this.ext20 = _is.readString(20, false);
    }

    /**
     * Sets every slot to the empty string, so an instance built this way writes all twenty-one
     * tags.
     */
    public SPushFlowReportExt() {
        this.ext0 = "";
        this.ext1 = "";
        this.ext2 = "";
        this.ext3 = "";
        this.ext4 = "";
        this.ext5 = "";
        this.ext6 = "";
        this.ext7 = "";
        this.ext8 = "";
        this.ext9 = "";
        this.ext10 = "";
        this.ext11 = "";
        this.ext12 = "";
        this.ext13 = "";
        this.ext14 = "";
        this.ext15 = "";
        this.ext16 = "";
        this.ext17 = "";
        this.ext18 = "";
        this.ext19 = "";
        this.ext20 = "";
    }

    /**
     * Stores the arguments as given; any null argument makes writeTo skip that slot's tag.
     */
    public SPushFlowReportExt(String ext0, String ext1, String ext2, String ext3, String ext4, String ext5, String ext6, String ext7, String ext8, String ext9, String ext10, String ext11, String ext12, String ext13, String ext14, String ext15, String ext16, String ext17, String ext18, String ext19, String ext20) {
        this.ext0 = ext0;
        this.ext1 = ext1;
        this.ext2 = ext2;
        this.ext3 = ext3;
        this.ext4 = ext4;
        this.ext5 = ext5;
        this.ext6 = ext6;
        this.ext7 = ext7;
        this.ext8 = ext8;
        this.ext9 = ext9;
        this.ext10 = ext10;
        this.ext11 = ext11;
        this.ext12 = ext12;
        this.ext13 = ext13;
        this.ext14 = ext14;
        this.ext15 = ext15;
        this.ext16 = ext16;
        this.ext17 = ext17;
        this.ext18 = ext18;
        this.ext19 = ext19;
        this.ext20 = ext20;
    }
}
