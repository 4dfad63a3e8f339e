/*
 * Checks that TeaHelper.decrypt gives back exactly the slice TeaHelper.encrypt was given, and that
 * both methods return null on bad input.
 */
package tea;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import org.junit.Test;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

public class TeaHelperTest {
    private static final byte[] KEY = "0123456789abcdef".getBytes(StandardCharsets.US_ASCII);

    @Test
    public void decryptReturnsWhatEncryptWasGivenAndRejectsBadInput() {
        byte[] plain = "wns session payload".getBytes(StandardCharsets.UTF_8);
        byte[] framed = new byte[plain.length + 4];
        // Placing the text at offset 2 leaves two spare bytes on each side, so the round trip
        // shows that encrypt reads only the given slice.
        System.arraycopy(plain, 0, framed, 2, plain.length);

        byte[] sealed = TeaHelper.encrypt(framed, 2, plain.length, KEY);
        assertFalse(Arrays.equals(plain, Arrays.copyOf(sealed, plain.length)));
        assertArrayEquals(plain, TeaHelper.decrypt(sealed, 0, sealed.length, KEY));

        // ciphertext must be whole 8-byte blocks
        assertNull(TeaHelper.decrypt(sealed, 0, sealed.length - 1, KEY));
        assertNull(TeaHelper.encrypt(null, 0, 0, KEY));
    }
}
