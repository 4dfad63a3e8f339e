/*
 * Applies TeaHelper encryption and decryption with a 16-byte key chosen on every call. The key is
 * the one held by the Cryptor base if present, otherwise the bytes of the device's android_id
 * secure setting, otherwise a fixed fallback constant. Null input returns null.
 */
package com.tencent.wns.util.crypt;

import android.provider.Settings;

import com.tencent.base.Global;
import com.tencent.wns.debug.WnsLog;

import tea.TeaHelper;

public class TeaCryptor
  extends Cryptor
{
  /**
   * Fallback key used when no key can be found or when key selection throws.
   */
  private static final byte[] EMPTY_BYTES = { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };
  private static final int KEY_LEN = 16;
  
  public TeaCryptor()
  {
    super((byte)6, null);
  }
  
  public TeaCryptor(byte paramByte, byte[] paramArrayOfByte)
  {
    super(paramByte, paramArrayOfByte);
  }
  
  public TeaCryptor(byte[] paramArrayOfByte)
  {
    super((byte)6, paramArrayOfByte);
  }
  
  @Override
  public byte[] decrypt(byte[] paramArrayOfByte)
  {
    if (paramArrayOfByte == null) {
      return null;
    }
    return TeaHelper.decrypt(paramArrayOfByte, 0, paramArrayOfByte.length, getSecretKey());
  }
  
  @Override
  public byte[] encrypt(byte[] paramArrayOfByte)
  {
    if (paramArrayOfByte == null) {
      return null;
    }
    return TeaHelper.encrypt(paramArrayOfByte, 0, paramArrayOfByte.length, getSecretKey());
  }
  
  private byte[] getDeviceKey()
  {
    try
    {
      // String.getBytes uses the platform default charset. A null setting or any exception yields
      // null, so the caller moves on to the fallback.
      String str = Settings.Secure.getString(Global.getContext().getContentResolver(), "android_id");
      if (str != null)
      {
        byte[] arrayOfByte = str.getBytes();
        return arrayOfByte;
      }
    }
    catch (Exception localException)
    {
      WnsLog.e("cryptor", "getDeviceKey failed,do something", localException);
    }
    return null;
  }
  
  private byte[] getSecretKey()
  {
    byte[] arrayOfByte;
    try
    {
      byte[] key = getKey();
      if (key == null) {
        key = getDeviceKey();
      }
      if (key == null) {
        arrayOfByte = EMPTY_BYTES;
      } else if (key.length != 16) {
        // pad or cut the key to 16 bytes
        arrayOfByte = new byte[16];
        // Copies up to 16 bytes and zero-fills the rest. A 10-byte key keeps its 10 bytes followed
        // by 6 zeros, while a 20-byte key keeps only its first 16.
        for (int i = 0; i < 16; i++)
        {
          if (i < key.length) {
            arrayOfByte[i] = key[i];
          } else {
            arrayOfByte[i] = 0;
          }
        }
      } else {
        arrayOfByte = key;
      }
    }
    catch (Exception localException)
    {
      WnsLog.e("cryptor", "getSecretKey failed,do something", localException);
      arrayOfByte = EMPTY_BYTES;
    }
    return arrayOfByte;
  }
}
