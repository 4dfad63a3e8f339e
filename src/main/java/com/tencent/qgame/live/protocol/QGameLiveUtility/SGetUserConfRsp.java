/*
 * Carries a user configuration reply as a JCE struct: three int settings, an optional string map
 * and two more ints, bound to tags 0 to 5. writeTo emits the fields in ascending tag order, and
 * readFrom reads them back by the same tags, each one optional, so either side can omit any field.
 * The static map is shared by every instance and only serves as the type sample handed to the
 * decoder for tag 3.
 */
package com.tencent.qgame.live.protocol.QGameLiveUtility;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.HashMap;
import java.util.Map;

public final class SGetUserConfRsp extends JceStruct {

    public int dump_flv_enabled = 0;
    public int dump_yuv_enabled = 0;
    public int log_level = 0;

    /**
     * Shared template for decoding tag 3; its single sample entry gives the decoder String keys
     * and String values to go by.
     */
    static Map<String, String> cache_extra_info = new HashMap<>();

    static {
        cache_extra_info.put("", "");
    }

    public Map<String, String> extra_info = null;

    public int txCloudAdjustStrategy = 0;

    public int txCloudAdjustStrategy_camera = 0;

    public SGetUserConfRsp() {
    }

    public SGetUserConfRsp(int dump_flv_enabled, int dump_yuv_enabled, int log_level, Map<String, String> extra_info, int txCloudAdjustStrategy, int txCloudAdjustStrategy_camera) {
        this.dump_flv_enabled = dump_flv_enabled;
        this.dump_yuv_enabled = dump_yuv_enabled;
        this.log_level = log_level;
        this.extra_info = extra_info;
        this.txCloudAdjustStrategy = txCloudAdjustStrategy;
        this.txCloudAdjustStrategy_camera = txCloudAdjustStrategy_camera;
    }

    @Override
    public void writeTo(JceOutputStream os) {
        os.write(dump_flv_enabled, 0);
        os.write(dump_yuv_enabled, 1);
        os.write(log_level, 2);
        // A null map writes nothing, so the reader sees tag 3 as absent.
        if (extra_info != null) {
            os.write(extra_info, 3);
        }
        os.write(txCloudAdjustStrategy, 4);
        os.write(txCloudAdjustStrategy_camera, 5);
    }

    @Override
    public void readFrom(JceInputStream is) {
        dump_flv_enabled = is.read(dump_flv_enabled, 0, false);
        dump_yuv_enabled = is.read(dump_yuv_enabled, 1, false);
        log_level = is.read(log_level, 2, false);
        extra_info = (Map<String, String>) is.read(cache_extra_info, 3, false);
        txCloudAdjustStrategy = is.read(txCloudAdjustStrategy, 4, false);
        txCloudAdjustStrategy_camera = is.read(txCloudAdjustStrategy_camera, 5, false);
    }
}
