/*
 * Tests whether a string is null or empty; whitespace-only text counts as non-empty.
 */
package com.lanvofen.android.ued.lib.libued.util;

public class StringUtils {

    /** null or "" */
    public static boolean isEmpty(String text) {
        return text == null || text.length() == 0;
    }
}
