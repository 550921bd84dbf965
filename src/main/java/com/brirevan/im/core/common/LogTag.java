/*
 * Builds log tag strings under the IM-Core prefix.
 */
package com.brirevan.im.core.common;

public class LogTag {

    public static String tag(String tag) {
        // For example, tag("Net") yields IM-Core-Net.
        return "IM-Core-" + tag;
    }

    public static String tag() {
        return "IM-Core";
    }

}
