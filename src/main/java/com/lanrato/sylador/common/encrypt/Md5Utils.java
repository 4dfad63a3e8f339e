/*
 * Produces MD5 digests as lowercase hex for a string in the platform default charset, for a string
 * in a named charset, or for a file read in 1024-byte chunks. The string methods return an empty
 * string on any failure, while the file method returns null.
 */
package com.lanrato.sylador.common.encrypt;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * md5加密工具类
 */
public class Md5Utils {
    private static char[] HEX_DIGITS = {'0', '1', '2', '3', '4',
            '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

    /**
     * String.getBytes() uses the platform default charset, so the same text can hash differently
     * where that charset differs; md5WithCharset pins the charset.
     */
    public static String md5(String s) {
        String result = "";
        try {
            MessageDigest messagedigest = MessageDigest
                    .getInstance("MD5");
            messagedigest.update(s.getBytes());
            result = toHex(messagedigest.digest());
        } catch (Exception exception) {
        }
        return result;
    }

    public static String md5WithCharset(String s, String charset) {
        String result = "";
        try {
            MessageDigest messagedigest = MessageDigest
                    .getInstance("MD5");
            messagedigest.update(s.getBytes(charset));
            result = toHex(messagedigest.digest());
        } catch (Exception exception) {
        }
        return result;
    }

    private static String toHex(byte[] b) throws Exception {
        StringBuilder sb = new StringBuilder(b.length * 2);
        for (int i = 0; i < b.length; i++) {
            // The high nibble comes first, then the low one: byte 0xA5 gives "a" then "5".
            sb.append(HEX_DIGITS[(b[i] & 0xf0) >>> 4]);
            sb.append(HEX_DIGITS[b[i] & 0xf]);
        }
        return sb.toString();
    }

    /**
     * 读取一个文件获取md5值
     */
    public static String fileMd5(File file) {
        MessageDigest digester = null;
        String code = null;
        // Anything that is not a regular file, such as a directory, gives null without being read.
        if (file.isFile()) {
            byte[] bytes = new byte[1024];
            int byteCount;
            try {
                digester = MessageDigest.getInstance("MD5");
                try (FileInputStream fis = new FileInputStream(file)) {
                    while ((byteCount = fis.read(bytes, 0, 1024)) != -1) {
                        digester.update(bytes, 0, byteCount);
                    }
                }
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
                return null;
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                return null;
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
            BigInteger bi = new BigInteger(1, digester.digest());
            // BigInteger drops leading zeros, so a digest starting with byte 0x0F gives 31
            // characters instead of 32, unlike toHex.
            code = bi.toString(16);

        }
        return code;
    }
}
