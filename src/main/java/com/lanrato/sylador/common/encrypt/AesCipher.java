/*
 * AES helpers in two forms. The string pair uses CBC with PKCS5 padding: encrypt draws a random
 * 16-byte IV, puts it in front of the ciphertext and Base64-encodes the whole, and decrypt splits
 * that same layout apart. The two string methods therefore work only on each other's output. The
 * byte-array pair leaves the transformation and IV to the caller and shares one routine.
 */
package com.lanrato.sylador.common.encrypt;

import android.util.Base64;

import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES算法
 */
public class AesCipher {
    /**
     * If any step fails, such as bad Base64, a wrong key length or a padding error, the error is
     * printed and the original input is returned.
     */
    public static String decrypt(String content, String key) {
        String result = content;
        try {
            byte[] encrypted1 = Base64.decode(content, Base64.NO_WRAP);

            byte[] iv = Arrays.copyOfRange(encrypted1, 0, 16);

            byte[] encryptByte = Arrays.copyOfRange(encrypted1, 16, encrypted1.length);

            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            // The UTF-8 bytes of key are used directly as the AES key, so they must be 16, 24 or
            // 32 bytes long.
            SecretKeySpec keyspec = new SecretKeySpec(key.getBytes("utf-8"), "AES");
            IvParameterSpec ivspec = new IvParameterSpec(iv);

            cipher.init(Cipher.DECRYPT_MODE, keyspec, ivspec);
            byte[] original = cipher.doFinal(encryptByte);

            result = new String(original, "utf-8");    //解密内容

        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    public static String encrypt(String content, String key) {
        String result = content;

        try {
            //采用cbc模式
            byte[] iv = new byte[16];
            SecureRandom random = new SecureRandom();
            random.nextBytes(iv);

            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            SecretKeySpec keyspec = new SecretKeySpec(key.getBytes("utf-8"), "AES");
            IvParameterSpec ivspec = new IvParameterSpec(iv);

            cipher.init(Cipher.ENCRYPT_MODE, keyspec, ivspec);

            byte[] encrypted = cipher.doFinal(content.getBytes("utf-8"));
            // The layout is IV then ciphertext: "abc" pads to one 16-byte block, which gives 32
            // bytes and 44 Base64 characters.
            byte[] encryptedIV = concat(iv, encrypted);

            result = Base64.encodeToString(encryptedIV, Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Returns a new array holding left's bytes followed by right's.
     */
    private static byte[] concat(byte[] left, byte[] right) {
        int leftLength = left.length;
        int rightLength = right.length;

        byte[] sName = new byte[leftLength + rightLength];

        int k = 0;
        for (int i = 0; i < leftLength; i++) {
            sName[k] = left[i];
            k++;
        }
        for (int i = 0; i < rightLength; i++) {
            sName[k] = right[i];
            k++;
        }
        return sName;
    }

    /**
     * 获取加密后字节数组
     *
     * @param res      需要加密的字节数组
     * @param key      加密的key
     * @param algo     加解密使用的算法名称 ,比如 : AES (默认算法名称 AES/ECB/PKCS5Padding)
     * @param paramIvs 如果加密算法为 AES/CBC/PKCS5Padding 模式所对应的算法，需要设置向量长度为16字节。
     */
    public static byte[] encryptBytes(byte[] res, byte[] key, String algo, byte[] paramIvs) {
        return crypt(res, key, algo, paramIvs, true);
    }

    /**
     * 获取解密后字节数组
     *
     * @param res      需要解密的字节数组
     * @param key      解密的key
     * @param algo     加解密使用的算法名称 ,比如 : AES (默认算法名称 AES/ECB/PKCS5Padding)
     * @param paramIvs 如果加密算法为 AES/CBC/PKCS5Padding 模式所对应的算法，需要设置向量长度为16字节。
     */
    public static byte[] decryptBytes(byte[] res, byte[] key, String algo, byte[] paramIvs) {
        return crypt(res, key, algo, paramIvs, false);
    }

    private static byte[] crypt(byte[] res, byte[] key, String algo, byte[] paramIvs, boolean isEncrypt) {
        byte[] result = null;
        try {
            int crypt = Cipher.ENCRYPT_MODE;
            SecretKeySpec keySpec = new SecretKeySpec(key, "AES");
            Cipher cipher = Cipher.getInstance(algo);
            // A null or empty IV selects the init without parameters, which suits modes such as
            // ECB; CBC needs a 16-byte IV.
            if (paramIvs != null && paramIvs.length != 0) {
                IvParameterSpec iv = new IvParameterSpec(paramIvs);
                cipher.init(isEncrypt ? crypt : Cipher.DECRYPT_MODE, keySpec, iv);
            } else {
                cipher.init(isEncrypt ? crypt : Cipher.DECRYPT_MODE, keySpec);
            }
            result = cipher.doFinal(res);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        // Returns null when any step throws.
        return result;
    }
}
