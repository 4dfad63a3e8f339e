package com.tencent.qgame.component.utils;

/**
 * String helpers.
 */
public class StringAddition {

    /** s with its line breaks taken out; null stays null. */
    public static String filterLineBreak(String s) {
        return s == null ? null : s.replaceAll("[\\r\\n]", "");
    }
}
