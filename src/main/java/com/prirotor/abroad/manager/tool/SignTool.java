/*
 * Computes the request signature as the UTF-8 MD5 of gameId, userId, roleId, serverId, channel,
 * srcType and money, each followed by "|", with C.APP_KEY appended at the end. Fields outside
 * these seven, such as item, gift and extend values, do not affect the sign.
 */
package com.prirotor.abroad.manager.tool;

import com.lanrato.sylador.common.encrypt.Md5Utils;
import com.prirotor.abroad.manager.bean.YinSignBean;
import com.prirotor.abroad.manager.constant.C;

public class SignTool {
    private static final String SPLIT = "|";

    public static String getSign(YinSignBean reqBean) {

        StringBuilder preSign = new StringBuilder();
        preSign.append(reqBean.getGameId())
                .append(SPLIT);
        preSign.append(reqBean.getUserId())
                .append(SPLIT);
        preSign.append(reqBean.getRoleId())
                .append(SPLIT);
        preSign.append(reqBean.getServerId())
                .append(SPLIT);
        preSign.append(reqBean.getChannel())
                .append(SPLIT);
        preSign.append(reqBean.getSrcType())
                .append(SPLIT);
        preSign.append(reqBean.getMoney())
                .append(SPLIT);
        // The key follows the last "|" directly. For example, the values 1, u, r, 2, c, s, -1 give
        // "1|u|r|2|c|s|-1|" followed by the key. A null field is appended as the text "null".
        preSign.append(C.APP_KEY);
        return Md5Utils.md5WithCharset(preSign.toString(), "utf-8");
    }
}
