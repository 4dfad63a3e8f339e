/*
 * Carries a layout-extension message as a Jce struct with five tagged fields, encoded by writeTo
 * and decoded by readFrom. Both sides use tags 0 to 4, so a tag changed on one side breaks the
 * other.
 */
package com.tencent.qgame.live.protocol.QGamePublicDefine;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * 视频排版扩展中的自定义消息，ext_cmd 为命令字，ext_code 为返回码，ext_emsg 为错误信息
 **/
public final class SLayoutExtend extends JceStruct {

    /**
     * 请求命令字
     **/
    public String ext_cmd = "";

    /**
     * 返回码
     **/
    public int ext_code = 0;

    /**
     * 错误信息
     **/
    public String ext_emsg = "";

    /**
     * ext扩展字段
     **/
    public long ext_style = 0;

    /**
     * 扩展自定义数据
     **/
    public byte[] ext_data = null;

    public SLayoutExtend() {
    }

    public SLayoutExtend(String ext_cmd, int ext_code, String ext_emsg, long ext_style, byte[] ext_data) {
        this.ext_cmd = ext_cmd;
        this.ext_code = ext_code;
        this.ext_emsg = ext_emsg;
        this.ext_style = ext_style;
        this.ext_data = ext_data;
    }

    @Override
    public void writeTo(JceOutputStream jos) {
        // Null strings and a null byte array are skipped rather than written, so a reader sees
        // those tags as absent. The int and long fields are always written.
        if (null != ext_cmd) {
            jos.write(ext_cmd, 0);
        }
        jos.write(ext_code, 1);
        if (null != ext_emsg) {
            jos.write(ext_emsg, 2);
        }
        jos.write(ext_style, 3);
        if (null != ext_data) {
            jos.write(ext_data, 4);
        }
    }

    /**
     * Shared one-byte sample passed to the reader so it decodes tag 4 as a byte array.
     */
    static byte[] cache_ext_data;

    static {
        cache_ext_data = new byte[1];
        cache_ext_data[0] = 0;
    }


    @Override
    public void readFrom(JceInputStream jis) {
        ext_cmd = jis.readString(0, false);
        // The current field value is passed as the default, so a missing tag 1 leaves ext_code
        // unchanged (0 on a new object).
        ext_code = jis.read(ext_code, 1, false);
        ext_emsg = jis.readString(2, false);
        ext_style = jis.read(ext_style, 3, false);
        ext_data = (byte[]) jis.read(cache_ext_data, 4, false);
    }

}
