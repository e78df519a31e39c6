/*
 * Null-or-empty string check; a whitespace-only string counts as non-empty.
 */
package com.zalrilin.qile.util;

public class IsEmtry {

    /**
     * null 或 "" 时返回 true
     */
    public static boolean isEmtry(String str) {
        return str == null || str.length() == 0;
    }
}
