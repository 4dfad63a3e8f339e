/*
 * Decodes a byte buffer into the given packet as UTF-8 and reads the value under respKey, typed
 * like obj. Any exception yields null instead of being thrown.
 */
package com.tencent.qgame.component.wns.jce;

import com.qq.jce.wup.TafUniPacket;

/**
 * 解包助手类
 */
public class ProtocalCoderHelper {

    /**
     * 解包用
     */
    public static Object decodePacket(byte[] buffer, String respKey, Object obj, TafUniPacket pack) {

        Object resp = null;
        try {
            pack.setEncodeName("utf-8");
            pack.decode(buffer);
            resp = pack.getByClass(respKey, obj);
        } catch (RuntimeException e) {
            // 解包异常时返回 null
        } catch (Exception e) {
            // 解包异常时返回 null
        }
        return resp;
    }

}
