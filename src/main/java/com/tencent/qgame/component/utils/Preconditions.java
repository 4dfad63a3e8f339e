/*
 * Fail-fast guards: each method passes or returns silently when its condition holds, and otherwise
 * throws the matching runtime exception carrying the message as text.
 */
package com.tencent.qgame.component.utils;

/**
 * Argument and state checks that throw at once, with the given message.
 */
public class Preconditions {

    public static <T> T checkNotNull(T reference) {
        // No message is given, so the thrown exception's message is the text "null".
        return checkNotNull(reference, null);
    }

    public static <T> T checkNotNull(T reference, Object errorMessage) {
        if (reference == null) {
            // Returning the reference lets callers check and assign in one expression.
            throw new NullPointerException(String.valueOf(errorMessage));
        }
        return reference;
    }

    public static void checkArgument(boolean expression) {
        checkArgument(expression, null);
    }

    public static void checkArgument(boolean expression, Object errorMessage) {
        if (!expression) {
            throw new IllegalArgumentException(String.valueOf(errorMessage));
        }
    }

    public static void checkState(boolean expression, Object errorMessage) {
        if (!expression) {
            throw new IllegalStateException(String.valueOf(errorMessage));
        }
    }
}
