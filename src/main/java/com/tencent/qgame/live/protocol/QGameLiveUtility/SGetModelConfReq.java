/*
 * Request encoding a section and version, then a run of device description strings and integers,
 * and finally a string-to-string map, on tags 0 through 10. writeTo always emits the integer
 * fields and drops any null string or null map. readFrom reads the same tags in order, using
 * cache_extra_info as the map's type template.
 */
package com.tencent.qgame.live.protocol.QGameLiveUtility;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.HashMap;
import java.util.Map;

public final class SGetModelConfReq extends JceStruct {
    /**
     * Template map with one empty-string pair, telling the decoder that tag 10 maps strings to
     * strings; it is shared by every instance.
     */
    static Map<String, String> cache_extra_info = new HashMap<>();
    public String section = "";

    public int version = 0;

    public String brand = "";

    public String model = "";

    public String osversion = "";

    public String fingerprint = "";

    public int density = 0;

    public int width = 0;

    public int height = 0;

    public String hardware = "";

    public Map<String, String> extra_info = null;

    static {
        cache_extra_info.put("", "");
    }

    public SGetModelConfReq() {

    }

    public SGetModelConfReq(String section, int version, String brand, String model, String osversion,
            String fingerprint, int density, int width, int height, String hardware, Map<String, String> extra_info) {
        this.section = section;
        this.version = version;
        this.brand = brand;
        this.model = model;
        this.osversion = osversion;
        this.fingerprint = fingerprint;
        this.density = density;
        this.width = width;
        this.height = height;
        this.hardware = hardware;
        this.extra_info = extra_info;
    }

    /**
     * Tag numbers 0 to 10 here must match readFrom exactly; a new field needs the same unused tag
     * on both sides.
     */
    public void writeTo(JceOutputStream _os) {
        if (null != section) {
            _os.write(section, 0);
        }
        _os.write(version, 1);
        if (null != brand) {
            _os.write(brand, 2);
        }
        if (null != model) {
            _os.write(model, 3);
        }
        if (null != osversion) {
            _os.write(osversion, 4);
        }
        if (null != fingerprint) {
            _os.write(fingerprint, 5);
        }
        // density, width and height are written even when 0, so tags 6 to 8 are always present, as
        // is tag 1 for version.
        _os.write(density, 6);
        _os.write(width, 7);
        _os.write(height, 8);
        if (null != hardware) {
            _os.write(hardware, 9);
        }
        if (null != extra_info) {
            _os.write(extra_info, 10);
        }
    }

    public void readFrom(JceInputStream _is) {

        section = _is.readString(0, false);

        version = _is.read(version, 1, false);

        brand = _is.readString(2, false);

        model = _is.readString(3, false);

        osversion = _is.readString(4, false);

        fingerprint = _is.readString(5, false);

        density = _is.read(density, 6, false);

        width = _is.read(width, 7, false);

        height = _is.read(height, 8, false);

        hardware = _is.readString(9, false);

        // The read is not required, so a stream with no tag 10 does not make decoding fail.
        extra_info = (Map<String, String>) _is.read(cache_extra_info, 10, false);

    }
}
