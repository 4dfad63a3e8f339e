/*
 * Wraps android.util.Base64 and turns its IllegalArgumentException on bad input into the checked
 * Base64DecoderException.
 */
package com.lanrato.sylador.common.encrypt;

import android.util.Base64;

public class Base64Util {

    public static byte[] decode(byte[] source) throws Base64DecoderException {
        try {
            return Base64.decode(source, Base64.DEFAULT);
        } catch (IllegalArgumentException e) {
            throw new Base64DecoderException(e.getMessage());
        }
    }

    public static String encodeToString(byte[] source) {
        // NO_WRAP keeps the output on one line, with no trailing newline.
        return Base64.encodeToString(source, Base64.NO_WRAP);
    }
}
