/*
 * Response holding a map from string key to SConfigItem under tag 0. readFrom decodes it by
 * handing the stream the shared cache_configures template, whose one entry gives the key and value
 * types, and writeTo omits the tag when the map is null.
 */
package com.tencent.qgame.live.protocol.QGameCommInfo;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.HashMap;
import java.util.Map;

public final class SGetGlobalConfigRsp extends JceStruct {
    /**
     * Shared by every instance and filled once in the static block; its only use here is as the
     * template passed to the read in readFrom.
     */
    static Map<String, SConfigItem> cache_configures = new HashMap<String, SConfigItem>();

    public Map<String, SConfigItem> configures = null;

    // Sample entry telling the decoder the map's key and value types
    static {
        SConfigItem item = new SConfigItem();
        cache_configures.put("", item);
    }

    public SGetGlobalConfigRsp() {

    }

    public SGetGlobalConfigRsp(Map<String, SConfigItem> configures) {
        this.configures = configures;
    }

    public void writeTo(JceOutputStream _os) {
        if (null != configures) {
            _os.write(configures, 0);
        }
    }

    public void readFrom(JceInputStream _is) {

        // The read is not required, so a stream without tag 0 does not make decoding fail.
        configures = (Map<String, SConfigItem>) _is.read(cache_configures, 0, false);

    }
}
