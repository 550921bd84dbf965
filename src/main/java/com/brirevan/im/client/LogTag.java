/*
 * Builds log tag strings under the IM-Client prefix.
 */
package com.brirevan.im.client;

public class LogTag {

    public static String tag(String tag) {
        // For example, tag("Net") yields IM-Client-Net.
        return "IM-Client-" + tag;
    }

    public static String tag() {
        return "IM-Client";
    }

}
