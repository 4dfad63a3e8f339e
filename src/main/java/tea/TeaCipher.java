/*
 * Implements 16-round TEA on 8-byte blocks in a chaining mode: each plaintext block is XORed with
 * the previous ciphertext block before enciphering, and the result is XORed with the previous
 * pre-cipher block. encrypt builds a frame of one header byte whose low 3 bits hold a random pad
 * count, that many random bytes, two more random bytes, the data and seven zero bytes, so the
 * output length is a multiple of 8. decrypt reverses the framing and returns null when the seven
 * trailing bytes do not decrypt to zero. All per-call state lives in instance fields, so one
 * instance must not run two calls at once.
 */
package tea;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.security.SecureRandom;
import java.util.Random;

// 16-round TEA applied to 8-byte blocks in a chained feedback mode with random padding.
class TeaCipher {
    /**
     * Result buffer, sized at the start of each encrypt or decrypt call.
     */
    private byte[] output;
    private byte[] block;
    private byte[] key;
    private int prevOffset;
    private int offset;
    private boolean firstBlock = true;
    /**
     * In encrypt, the previous block after chaining and before enciphering; in decrypt, the
     * running deciphered block.
     */
    private byte[] iv;
    private int blockPos;
    private int count;
    /**
     * Count of ciphertext bytes decrypt has already fed through decipher.
     */
    private int consumed;
    private Random random = new SecureRandom();

    /**
     * Packs up to 8 bytes from data[offset] big-endian into a long; with len 4, as every caller
     * passes, the result is the unsigned 32-bit value, so bytes 01 02 03 04 give 0x01020304.
     */
    private static long bytesToLong(byte[] data, int offset, int len) {
        long value = 0;
        if (len > 8) {
            len = offset + 8;
        } else {
            len += offset;
        }
        for (int i = offset; i < len; ++i) {
            value <<= 8;
            value |= data[i] & 0xFF;
        }
        return value & 0xFFFFFFFF | value >>> 32;
    }

    protected byte[] decrypt(byte[] data, int offset, int len, byte[] key) {
        int l;
        prevOffset = 0;
        this.offset = 0;

        this.key = key;
        byte in[] = new byte[offset + 8];

        // Input must be whole blocks and at least 16 bytes, the size of the smallest frame: empty
        // data gets pad 6, and 10 + 0 + 6 = 16.
        if (len % 8 != 0 || len < 16) return null;

        // The first block is deciphered alone to read the header byte, whose low 3 bits are the
        // pad count.
        iv = decipher(data, offset);
        blockPos = iv[0] & 7;

        // Plaintext length is len minus the header, pad, two random bytes and seven zeros; len 16
        // with pad 1 gives 16 - 1 - 10 = 5.
        l = len - blockPos - 10;
        if (l < 0) return null;

        for (int i = offset; i < in.length; in[i++] = 0) ;

        output = new byte[l];
        prevOffset = 0;
        this.offset = 8;
        consumed = 8;
        // Moves blockPos past the header byte, so it indexes the first byte after the pad.
        blockPos++;
        count = 1;

        // Skips the two random bytes, deciphering the next block whenever the position reaches 8.
        while (count <= 2) {
            if (blockPos < 8) {
                blockPos++;
                count++;
            }
            if (blockPos == 8) {
                if (!decryptBlock(data, offset, len))
                    return null;
                in = data;
            }
        }

        for (int i = 0; l != 0; ) {
            if (blockPos < 8) {
                // Each plaintext byte is the previous ciphertext byte XORed with the same position
                // of the deciphered block.
                output[i] = (byte) (in[prevOffset + offset + blockPos] ^ iv[blockPos]);
                i++;
                l--;
                blockPos++;
            }
            if (blockPos == 8) {
                prevOffset = this.offset - 8;
                if (!decryptBlock(data, offset, len))
                    return null;
                in = data;
            }
        }

        // The seven trailing bytes must decrypt to zero; any other value, from a wrong key or
        // damaged data, makes the call return null.
        for (count = 1; count < 8; ++count) {
            if (blockPos < 8) {
                if ((in[prevOffset + offset + blockPos] ^ iv[blockPos]) != 0)
                    return null;
                blockPos++;
            }
            if (blockPos == 8) {
                prevOffset = this.offset;
                if (!decryptBlock(data, offset, len))
                    return null;
                in = data;
            }
        }
        return output;
    }

    protected byte[] decrypt(byte[] data, byte[] key) {
        return decrypt(data, 0, data.length, key);
    }

    private byte[] encrypt(byte[] data, int offset, int len, byte[] key) {
        block = new byte[8];
        iv = new byte[8];
        blockPos = 1;
        count = 0;
        prevOffset = 0;
        this.offset = 0;
        this.key = key;

        firstBlock = true;

        // Pad count is chosen so 10 + len + pad is a multiple of 8; len 5 gives (5 + 10) % 8 = 7,
        // pad 1 and 16 output bytes, while len 6 gives pad 0.
        blockPos = (len + 10) % 8;
        if (blockPos != 0) blockPos = 8 - blockPos;
        output = new byte[10 + len + blockPos];

        // The header byte keeps 5 random upper bits and puts the pad count in its low 3 bits,
        // where decrypt reads it back.
        block[0] = (byte) ((nextRandom()) & 0xf8 | blockPos);
        for (int i = 1; i <= blockPos; block[i++] = (byte) (nextRandom() & 0xff)) ;
        blockPos++;

        // The first block is chained against an all-zero iv.
        for (int i = 0; i < 8; iv[i++] = 0) ;
        count = 1;
        while (count <= 2) {
            if (blockPos < 8) {
                block[blockPos++] = (byte) ((nextRandom()) & 255);
                count++;
            }
            if (blockPos == 8)
                encryptBlock();
        }

        for (int i = offset; len > 0; ) {
            if (blockPos < 8) {
                block[blockPos++] = data[i++];
                len--;
            }
            if (blockPos == 8)
                encryptBlock();
        }
        // Seven zero bytes end the frame; decrypt checks them to reject a wrong key.
        for (count = 1; count <= 7;) {
            if (blockPos < 8) {
                block[blockPos++] = 0;
                count++;
            }
            if (blockPos == 8)
                encryptBlock();
        }
        return output;
    }

    protected byte[] encrypt(byte[] data, byte[] key) {
        return encrypt(data, 0, data.length, key);
    }

    private byte[] encipher(byte[] v) {
        try {
            long y = bytesToLong(v, 0, 4);
            long z = bytesToLong(v, 4, 4);
            long a = bytesToLong(key, 0, 4);
            long b = bytesToLong(key, 4, 4);
            long c = bytesToLong(key, 8, 4);
            long d = bytesToLong(key, 12, 4);
            long sum = 0;
            // DELTA is the TEA round constant added to sum each round; every result is masked to
            // 32 bits because the arithmetic runs in a 64-bit long.
            final long DELTA = 0x9E3779B9L;
            int n = 16;
            while (n-- > 0) {
                sum = sum + DELTA & 0xFFFFFFFFL;
                y = y + ((z << 4) + a ^ z + sum ^ (z >>> 5) + b) & 0xFFFFFFFFL;
                z = z + ((y << 4) + c ^ y + sum ^ (y >>> 5) + d) & 0xFFFFFFFFL;
            }

            ByteArrayOutputStream os = new ByteArrayOutputStream(8);
            DataOutputStream dos = new DataOutputStream(os);
            dos.writeInt((int) y);
            dos.writeInt((int) z);
            dos.close();
            return os.toByteArray();
        } catch (IOException ex) {
            // do not throw exception here
            return null;
        }
    }

    private byte[] decipher(byte[] v, int offset) {
        try {
            long y = bytesToLong(v, offset, 4);
            long z = bytesToLong(v, offset + 4, 4);
            long a = bytesToLong(key, 0, 4);
            long b = bytesToLong(key, 4, 4);
            long c = bytesToLong(key, 8, 4);
            long d = bytesToLong(key, 12, 4);
            // sum starts at its value after 16 encipher rounds (16 × DELTA truncated to 32 bits),
            // and each round undoes the encipher steps in reverse order.
            long sum = 0xE3779B90L;
            final long DELTA = 0x9E3779B9L;
            int n = 16;
            while (n-- > 0) {
                z = z - ((y << 4) + c ^ y + sum ^ (y >>> 5) + d) & 0xFFFFFFFFL;
                y = y - ((z << 4) + a ^ z + sum ^ (z >>> 5) + b) & 0xFFFFFFFFL;
                sum = sum - DELTA & 0xFFFFFFFFL;
            }
            ByteArrayOutputStream os = new ByteArrayOutputStream(8);
            DataOutputStream dos = new DataOutputStream(os);
            dos.writeInt((int) y);
            dos.writeInt((int) z);
            dos.close();
            return os.toByteArray();
        } catch (IOException ex) {
            // do not throw exception here
            return null;
        }
    }

    private byte[] decipherBlock(byte[] data) {
        return decipher(data, 0);
    }

    /**
     * After enciphering, the ciphertext is XORed with iv, and this block's chained plaintext
     * becomes the new iv. offset then advances by 8 and blockPos resets to 0, so the fill loops in
     * encrypt start the next block.
     */
    private void encryptBlock() {
        for (blockPos = 0; blockPos < 8; blockPos++) {
            if (firstBlock) {
                block[blockPos] ^= iv[blockPos];
            } else {
                block[blockPos] ^= output[prevOffset + blockPos];
            }
        }
        System.arraycopy(encipher(block), 0, output, offset, 8);
        for (blockPos = 0; blockPos < 8; blockPos++) {
            output[offset + blockPos] ^= iv[blockPos];
        }
        System.arraycopy(block, 0, iv, 0, 8);
        prevOffset = offset;
        offset += 8;
        blockPos = 0;
        firstBlock = false;
    }

    /**
     * XORs the next ciphertext block into iv and deciphers it, advancing offset and consumed by 8.
     * Once consumed reaches len it returns true at once, since no ciphertext is left; it returns
     * false only when decipher returned null.
     */
    private boolean decryptBlock(byte[] data, int offset, int len) {
        for (blockPos = 0; blockPos < 8; blockPos++) {
            if (this.consumed + blockPos >= len) return true;
            iv[blockPos] ^= data[this.offset + offset + blockPos];
        }
        iv = decipherBlock(iv);
        if (iv == null)
            return false;
        this.consumed += 8;
        this.offset += 8;
        blockPos = 0;
        return true;
    }

    private int nextRandom() {
        return random.nextInt();
    }
}
