/*
 * Encrypts and decrypts text with AES in CBC mode with PKCS5 padding, carrying the ciphertext as
 * Base64. Each operation has two forms: one takes the key string as a parameter, the other uses
 * the class's built-in key. All four methods share the same fixed IV, so text decrypts only with
 * the key form that encrypted it. Caught crypto and encoding exceptions are logged and turned into
 * an empty string.
 */
package com.tencent.qgame.component.remote.util;

import android.util.Base64;

import com.tencent.qgame.component.utils.GLog;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * @Instruction: AES加密
 */
public class AESUtil {

  private static final String TAG = "AESUtil";
  public static final String UTF8_CHARSET_NAME = "utf-8";

  // 默认的AES key与CBC初始向量
  private static final String sCftEncryptAesKey = "AES_KEY_PLACEHOLDER";
  /**
   * All four methods use this as the CBC initial vector; its 16 characters supply the 16 bytes
   * AES-CBC requires.
   */
  private static final String sEncryptInitVec = "dev_team_two_prj";

  // 帮助函数
  private static String byte2HexStr(byte[] b) {
    StringBuilder sb = new StringBuilder();
    String tmp;
    for (int i = 0; i < b.length; i++) {
      // Masking with 0xFF turns a negative byte into 0..255, so (byte)-1 becomes "ff", then "FF".
      tmp = Integer.toHexString(b[i] & 0xFF);
      // A single hex digit gets a leading zero, e.g. 10 gives "0A", so every byte yields exactly
      // two characters.
      if (tmp.length() == 1) {
        sb.append("0");
      }
      sb.append(tmp.toUpperCase());
    }
    return sb.toString();
  }

  // 帮助函数
  private static byte[] str2ByteArray(String s) {
    // Reads two hex characters per byte, e.g. "0AFF" gives {10, -1}; an odd trailing character is
    // dropped by the integer division, and non-hex text throws NumberFormatException.
    byte[] b_dest = new byte[s.length() / 2];
    for (int i = 0; i < b_dest.length; i++) {
      b_dest[i] = (byte) Integer.valueOf(s.substring(i * 2, i * 2 + 2), 16).intValue();
    }
    return b_dest;
  }

  // 用指定key加密，结果为Base64字符串，出错时返回空串
  public static String aesEncrypt(String sSrc, String aesKey) {
    try {
      IvParameterSpec iv = new IvParameterSpec(sEncryptInitVec.getBytes());
      // The key's bytes must be 16, 24 or 32 long for AES; any other length makes init throw
      // InvalidKeyException, which is caught and yields "".
      SecretKeySpec skeySpec = new SecretKeySpec(aesKey.getBytes(), "AES");
      Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
      c.init(Cipher.ENCRYPT_MODE, skeySpec, iv);
      // The plaintext is always encoded as UTF-8, matching the UTF-8 decoding in aesDecrypt so
      // non-ASCII text round-trips.
      byte[] encrypted = c.doFinal(sSrc.getBytes(UTF8_CHARSET_NAME));
      // Base64.DEFAULT inserts line breaks in long output and ends with a newline; aesDecrypt
      // decodes with the same flag, which accepts them.
      return Base64.encodeToString(encrypted, Base64.DEFAULT);
    } catch (NoSuchAlgorithmException | NoSuchPaddingException | UnsupportedEncodingException | InvalidKeyException
        | IllegalBlockSizeException | BadPaddingException | InvalidAlgorithmParameterException e) {
      e.printStackTrace();
      GLog.e(TAG, "encrypt error:" + e.getMessage());
    }
    // Reached only after a caught exception; even "" encrypts to one 16-byte padding block, so a
    // successful result is never empty.
    return "";
  }

  // CFT加密解密
  public static String aesEncrypt(String sSrc) {
    try {
      IvParameterSpec iv = new IvParameterSpec(sEncryptInitVec.getBytes());
      // Same steps as the two-argument form, but with the built-in key.
      SecretKeySpec skeySpec = new SecretKeySpec(sCftEncryptAesKey.getBytes(), "AES");
      Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
      c.init(Cipher.ENCRYPT_MODE, skeySpec, iv);
      byte[] encrypted = c.doFinal(sSrc.getBytes(UTF8_CHARSET_NAME));
      return Base64.encodeToString(encrypted, Base64.DEFAULT);
    } catch (NoSuchAlgorithmException | NoSuchPaddingException | UnsupportedEncodingException | InvalidKeyException
        | IllegalBlockSizeException | BadPaddingException | InvalidAlgorithmParameterException e) {
      e.printStackTrace();
      GLog.e(TAG, "encrypt error:" + e.getMessage());
    }
    return "";
  }

  // 将Base64字符串解码为二进制，再用指定key解密，出错时返回空串
  public static String aesDecrypt(String sSrc, String aesKey) {
    try {
      // Malformed Base64 makes decode throw IllegalArgumentException, which is not in the catch
      // list and reaches the caller.
      byte[] encrypted1 = Base64.decode(sSrc, Base64.DEFAULT);
      IvParameterSpec iv = new IvParameterSpec(sEncryptInitVec.getBytes());
      SecretKeySpec skeySpec = new SecretKeySpec(aesKey.getBytes(), "AES");
      Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
      c.init(Cipher.DECRYPT_MODE, skeySpec, iv);
      // A wrong key usually shows up here as BadPaddingException, which is caught and logged.
      byte[] recoverByte = c.doFinal(encrypted1);
      return new String(recoverByte, UTF8_CHARSET_NAME);
    } catch (NoSuchAlgorithmException | InvalidAlgorithmParameterException | UnsupportedEncodingException
        | BadPaddingException | IllegalBlockSizeException | InvalidKeyException | NoSuchPaddingException e) {
      e.printStackTrace();
      GLog.e(TAG, "decrypt error:" + e.getMessage());
    }
    // Unlike encryption, "" here is ambiguous, because an encrypted empty string also decrypts to
    // "".
    return "";
  }

  // CFT加密解密
  public static String aesDecrypt(String sSrc) {
    try {
      byte[] encrypted1 = Base64.decode(sSrc, Base64.DEFAULT);
      IvParameterSpec iv = new IvParameterSpec(sEncryptInitVec.getBytes());
      // Decrypts only what the one-argument aesEncrypt produced.
      SecretKeySpec skeySpec = new SecretKeySpec(sCftEncryptAesKey.getBytes(), "AES");
      Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
      c.init(Cipher.DECRYPT_MODE, skeySpec, iv);
      byte[] recoverByte = c.doFinal(encrypted1);
      return new String(recoverByte, UTF8_CHARSET_NAME);
    } catch (NoSuchAlgorithmException | InvalidAlgorithmParameterException | UnsupportedEncodingException
        | BadPaddingException | IllegalBlockSizeException | InvalidKeyException | NoSuchPaddingException e) {
      e.printStackTrace();
      GLog.e(TAG, "decrypt error:" + e.getMessage());
    }
    return "";
  }
}
