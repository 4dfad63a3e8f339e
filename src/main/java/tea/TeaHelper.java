/*
 * Static entry points that copy the len-byte slice of src starting at offset, and the key, into
 * fresh arrays and run a new TeaCipher on them, so each call has its own cipher state. A null src
 * or key returns null, and decrypt also returns null for input the cipher rejects. The key needs
 * at least 16 bytes, because the cipher reads key bytes 0 through 15.
 */
package tea;

public class TeaHelper {
    public static byte[] encrypt(byte[] src, int offset, int len, byte[] key) {
        if (src == null || key == null) return null;

        byte bSrcCopy[] = new byte[len];
        System.arraycopy(src, offset, bSrcCopy, 0, len);
        byte bKeyCopy[] = new byte[key.length];
        System.arraycopy(key, 0, bKeyCopy, 0, key.length);
        return new TeaCipher().encrypt(bSrcCopy, bKeyCopy);
    }

    public static byte[] decrypt(byte[] src, int offset, int len, byte[] key) {
        if (src == null || key == null) return null;

        byte bSrcCopy[] = new byte[len];
        System.arraycopy(src, offset, bSrcCopy, 0, len);
        byte bKeyCopy[] = new byte[key.length];
        System.arraycopy(key, 0, bKeyCopy, 0, key.length);
        return new TeaCipher().decrypt(bSrcCopy, bKeyCopy);
    }
}
