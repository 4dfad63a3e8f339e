/*
 * Holds one layout entry and converts it to and from the JCE tagged binary format, where each
 * field travels under a fixed numeric tag. writeTo emits the fields in ascending tag order and
 * skips any reference field that is null. readFrom asks for every tag as optional, so a peer that
 * leaves a tag out causes no failure. The two static cache objects are read templates shared by
 * all instances, and the static block fills them before any read.
 */
package com.tencent.qgame.live.protocol.QGamePublicDefine;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;

public final class SLayoutItem extends JceStruct {
    /**
     * Template handed to the reader for tag 11 so that it decodes a byte array; the static block
     * stores its single zero byte.
     */
    static byte[] cache_data = new byte[1];

    /**
     * Template for tag 13; the static block adds one SLayoutExtend so the list reader has an
     * element type to build for each entry.
     */
    static ArrayList<SLayoutExtend> cache_extend = new ArrayList();
    public int code = 0;
    public byte[] data = null;
    public String errmsg = "";
    public ArrayList<SLayoutExtend> extend = null;
    public String layout_id = "";
    public String name = "";
    public int style = 0;
    public int type = 0;

    public SLayoutItem(String name, String layout_id, int type, int style, int code, byte[] data, String errmsg, ArrayList<SLayoutExtend> extend) {
        this.name = name;
        this.layout_id = layout_id;
        this.type = type;
        this.style = style;
        this.code = code;
        this.data = data;
        this.errmsg = errmsg;
        this.extend = extend;
    }

    public void writeTo(JceOutputStream _os) {
        if (this.name != null) {
            _os.write(this.name, 0);
        }
        if (this.layout_id != null) {
            _os.write(this.layout_id, 1);
        }
        _os.write(this.type, 2);
        _os.write(this.style, 3);
        // The tags jump from 3 to 10 here. readFrom uses the same numbers, and both sides must
        // keep them matched or a value is read back under the wrong field.
        _os.write(this.code, 10);
        if (this.data != null) {
            _os.write(this.data, 11);
        }
        if (this.errmsg != null) {
            _os.write(this.errmsg, 12);
        }
        if (this.extend != null) {
            _os.write(this.extend, 13);
        }
    }

    public void readFrom(JceInputStream _is) {
        this.name = _is.readString(0, false);
        this.layout_id = _is.readString(1, false);
        this.type = _is.read(this.type, 2, false);
        this.style = _is.read(this.style, 3, false);
        this.code = _is.read(this.code, 10, false);
        this.data = _is.read(cache_data, 11, false);
        this.errmsg = _is.readString(12, false);
        this.extend = (ArrayList) _is.read((Object) cache_extend, 13, false);
    }

    public SLayoutItem() {
        this.name = "";
        this.layout_id = "";
        this.type = 0;
        this.style = 0;
        this.code = 0;
        this.data = null;
        this.errmsg = "";
        this.extend = null;
    }

    static {
        cache_data[0] = (byte) 0;
        cache_extend.add(new SLayoutExtend());
    }
}
