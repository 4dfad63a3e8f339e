/*
 * Builds a request signature as the MD5 of seven SignParams fields and the SDK version, joined
 * with '|' and encoded as UTF-8.
 */
package com.prirotor.abroad.manager.device;

import com.lanrato.sylador.common.encrypt.Md5Utils;
import com.prirotor.abroad.manager.bean.SignParams;
import com.prirotor.abroad.manager.config.YinConfig;

/**
 * 签名
 *
 */
public class SignUtil {

    private final static String SEPARATOR = "|";

    /**
     * Field order and separator are part of the hashed text: with money -1 the string reads
     * "...|-1|" followed by the version, and reordering any field changes the hash. Fields not
     * appended here, such as the sign itself, do not affect the result.
     */
    public static String sign(SignParams signParams) {
        StringBuilder sb = new StringBuilder();
        sb.append(signParams.getGameId()).append(SEPARATOR);
        sb.append(signParams.getUserId()).append(SEPARATOR);
        sb.append(signParams.getRoleId()).append(SEPARATOR);
        sb.append(signParams.getServerId()).append(SEPARATOR);
        sb.append(signParams.getChannel()).append(SEPARATOR);
        sb.append(signParams.getSrcType()).append(SEPARATOR);
        sb.append(signParams.getMoney()).append(SEPARATOR);
        sb.append(YinConfig.sdkVersion);
        String encodeStr = Md5Utils.md5WithCharset(sb.toString(), "utf-8");
        return encodeStr;
    }

}
