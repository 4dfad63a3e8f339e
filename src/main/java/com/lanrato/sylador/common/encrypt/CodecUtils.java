/*
 * Text and byte codecs: hex to and from bytes, hex decoded as GBK text, a Base64-then-hex-then-GBK
 * chain, and a sorted, URL-encoded query string with a key appended for signing.
 */
package com.lanrato.sylador.common.encrypt;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.TreeMap;

/**
 * 编码解码工具类
 */
public class CodecUtils {
    /**
     * Maps an upper-case hex digit to 0 through 15 by its position in the digit string.
     */
    private static int hexCharToValue(char ch) {
        return (byte) "0123456789ABCDEF".indexOf(ch);
    }

    /**
     * Two characters make one byte, high nibble first: "1F" gives 0x1F. An odd trailing character
     * is ignored.
     */
    public static byte[] hexToBytes(String hexStr) {
        byte[] b = new byte[hexStr.length() / 2];
        char[] c = hexStr.toCharArray();
        for (int i = 0; i < c.length / 2; i++) {
            b[i] = (byte) ((hexCharToValue(c[2 * i]) << 4) | hexCharToValue(c[2 * i + 1]));
        }
        return b;
    }

    public static String hexToGbkString(String hexStr) {
        if (hexStr == null || hexStr.equals("")) {
            return null;
        }
        // Spaces are stripped first, so "1F 2A" reads as two bytes.
        hexStr = hexStr.replace(" ", "");
        byte[] bytes = new byte[hexStr.length() / 2];
        String subStr;

        for (int i = 0; i < bytes.length; i++) {
            try {
                subStr = hexStr.substring(2 * i, 2 * i + 2);
                // A pair that fails to parse is logged and left as zero, and decoding goes on with
                // the next pair.
                bytes[i] = (byte) (Integer.parseInt(subStr, 16) & 0xFF);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        String str = hexStr;
        try {
            str = new String(bytes, "gbk");
            new String();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return str;
    }

    /**
     * 把byte数组转化成解析后的字符串
     *
     * @param bytes 二进制数组
     * @return 编码后字符串
     */
    public static String bytesToHex(byte[] bytes) {

        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < bytes.length; i++) {
            // Masking makes the byte unsigned: -1 becomes 255 and prints "ff". Values below 16 get
            // a leading zero, so 10 prints "0a".
            String strTmp = Integer.toHexString(bytes[i] & 0xFF);
            if (strTmp.length() == 1) {
                sb.append('0');
            }
            sb.append(strTmp);
        }

        return sb.toString();
    }

    /**
     * base64解码
     */
    public static String decodeToText(String encode) throws Base64DecoderException {
        if (TextUtils.isEmpty(encode)) {
            return "";
        }
        // The decoded Base64 payload is itself hex text. It is read with the platform default
        // charset before the hex is decoded as GBK.
        byte[] bytes = Base64Util.decode(encode.getBytes());
        String decodeFormHex = new String(bytes);
        return hexToGbkString(decodeFormHex);
    }

    /**
     * 拼接加密串
     *
     * @param param 加密的参数
     * @param key   参数
     */
    public static String buildSignedQuery(HashMap<String, String> param, String key) {
        // The TreeMap orders keys alphabetically and null values are dropped, so the output does
        // not depend on HashMap iteration order.
        Map<String, String> kvMap = new TreeMap<>();
        for (String s : param.keySet()) {
            String modifyVaule = param.get(s);
            if (modifyVaule != null) {
                kvMap.put(s, modifyVaule);
            }
        }
        Set<Entry<String, String>> entrySet = kvMap.entrySet();
        Iterator<Entry<String, String>> iterator = entrySet.iterator();
        StringBuilder paramsSb = new StringBuilder();
        StringBuilder valueTmp = new StringBuilder();
        Entry<String, String> next;
        boolean isFirst = true;
        while (iterator.hasNext()) {
            next = iterator.next();
            try {
                valueTmp.append(URLEncoder.encode(next.getValue(), "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                valueTmp.append(next.getValue());
            }
            paramsSb.append((isFirst ? "" : "&") + next.getKey() + "=").append(valueTmp);
            if (isFirst)
                isFirst = false;
            valueTmp.delete(0, valueTmp.length());
        }
        // The key is appended with no separator: {b="x y", a="1"} with key "K" gives "a=1&b=x+yK".
        paramsSb.append(key);
        return paramsSb.toString();
    }
}
