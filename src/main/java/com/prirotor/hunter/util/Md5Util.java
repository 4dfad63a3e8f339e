/*
 * Computes MD5 digests of strings, byte arrays, streams and files, returning either the raw
 * 16-byte digest or hex text. Each method obtains its own MessageDigest, so calls share no state
 * and need no particular order. getMD5ByFilePath opens the file and hands the stream to
 * getMD5ByInputStream, which reads it in chunks. Most methods report failure through a return
 * value rather than an exception, and the value differs by method: null, "" or the literal text
 * "null".
 */
package com.prirotor.hunter.util;

import com.lanrato.sylador.common.encrypt.CodecUtils;

import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Util {
    private static final String TAG = Md5Util.class.getName();

    /**
     * Hashes the string's bytes in the platform default charset, so non-ASCII text can give
     * different digests on devices whose default encodings differ.
     */
    public static byte[] encrypt(String param) {
        MessageDigest md = null;
        byte[] md5Bytes = null;
        try {
            md = MessageDigest.getInstance("MD5");
            md.update(param.getBytes());
            md5Bytes = md.digest();
            return md5Bytes;
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String getMD5s32(String s) {
        MessageDigest md = null;
        // Null or empty input returns the literal four-character string "null" instead of a
        // digest.
        if (s == null || s.equals(""))
            return "null";
        try {
            md = MessageDigest.getInstance("MD5");
            md.update(s.getBytes());
            byte[] enCode = md.digest();

            StringBuffer hexstring = new StringBuffer("");
            for (int i = 0; i < enCode.length; i++) {
                // Java bytes are signed, so adding 256 maps -1 to 255 and toHexString gives "ff"
                // rather than "ffffffff". Values under 16 get a leading "0", so each byte is
                // exactly two hex digits and the result is always 32 characters.
                int temp = enCode[i];
                if (temp < 0)
                    temp += 256;
                if (temp < 16)
                    hexstring.append("0");
                hexstring.append(Integer.toHexString(temp));
            }
            String StrMD2 = hexstring.toString();
            LogUtils.d(TAG, "32位的加密= " + StrMD2);
            return StrMD2;
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return "";
        }
    }

    /******************************************** 16 bit ********************************************/
    /**
     * 16位_小写
     *
     * @param s
     * @return
     */
    public static String getMD5s16(String s) {
        MessageDigest md = null;
        if (s == null || s.equals(""))
            return "null";
        try {
            md = MessageDigest.getInstance("MD5");
            md.update(s.getBytes());
            byte[] enCode = md.digest();

            StringBuffer hexstring = new StringBuffer("");
            for (int i = 0; i < enCode.length; i++) {
                int temp = enCode[i];
                if (temp < 0)
                    temp += 256;
                if (temp < 16)
                    hexstring.append("0");
                hexstring.append(Integer.toHexString(temp));
            }
            // Keeps characters 8 through 23 of the 32-character hex string, which are the middle
            // 16 digits (digest bytes 4 to 11).
            String StrMD2 = hexstring.toString().substring(8, 24);
            LogUtils.d(TAG, "16位的加密= " + StrMD2);
            return StrMD2;
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * MD5 as a hex string, without leading zeros
     *
     * @param s
     * @return
     */
    public static String MD5_Hash(String s) {
        MessageDigest m = null;
        try {
            m = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        m.update(s.getBytes());

        // Signum 1 makes the digest a positive number, and toString(16) drops leading zeros. A
        // digest whose first byte is 0x0a therefore yields 31 characters and won't equal
        // getMD5s32's output for the same input.
        return new BigInteger(1, m.digest()).toString(16);
    }


    /**
     * MD5加密
     *
     * @param data
     * @return
     * @throws Exception
     */
    public static byte[] encryptMD5(byte[] data) throws Exception
    {
        MessageDigest md5 = MessageDigest.getInstance("MD5");
        md5.update(data);

        return md5.digest();
    }

    /**
     * 获取输入流的MD5值
     * @param in
     * @return
     */
    public static String getMD5ByInputStream(InputStream in) {
        if (in != null) {
            MessageDigest md5 = null;
            int ret;
            // Each read fills up to 102,400 bytes, and only the ret bytes actually read are fed to
            // the digest.
            int BUFFER_SIZE = 1024 * 100;// 传一个偏小的长度;

            byte[] b = new byte[BUFFER_SIZE];
            try {
                md5 = MessageDigest.getInstance("MD5");
                // Reads until end of stream. The stream is left open, so closing it is the
                // caller's job.
                while ((ret = in.read(b)) != -1) {
                    md5.update(b, 0, ret);
                }
                byte[] bytes = md5.digest();
                return CodecUtils.bytesToHex(bytes);
            } catch (IOException e) {
                e.printStackTrace();
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            }
        }
        // Null also comes back when reading fails or MD5 is unavailable, not only for a null
        // stream.
        return null;
    }

    public static String getMD5ByFilePath(String path) {
        try {
            // An empty path or a missing file returns "", while a read error inside
            // getMD5ByInputStream is passed back as null.
            if (TextUtils.isEmpty(path)) {
                return "";
            }
            File file = new File(path);
            if (file.exists()) {
                FileInputStream fis = new FileInputStream(
                        file);
                try {
                    return getMD5ByInputStream(fis);
                } finally {
                    // The finally block closes the stream whether hashing succeeds or fails.
                    try {
                        fis.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            } else {
                return "";
            }
        } catch (Exception e) {
            // Errors such as failing to open the file are logged here and end in the empty-string
            // return below.
            LogUtils.e(TAG,"getMD5ByFilePath",e);
        }
        return "";
    }
}
