/*
 * Null counts as empty for both collections and strings, so callers need no separate null check.
 */
package com.tencent.qgame.component.utils;

import java.util.Collection;

/**
 * Emptiness checks that take null as empty.
 */
public class Checker {

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    public static boolean isBlank(String s) {
        // isBlank also counts whitespace-only text as empty, since trim strips it: " \t" is blank,
        // while "a " is not.
        return s == null || s.trim().length() == 0;
    }
}
