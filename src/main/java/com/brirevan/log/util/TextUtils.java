/*
 * Static text helpers; instantiation is blocked by a throwing private constructor.
 */
package com.brirevan.log.util;

public final class TextUtils {

    private TextUtils() {
        throw new AssertionError();
    }

    public static boolean isEmpty(CharSequence str) {
        return str == null || str.length() == 0;
    }
}
