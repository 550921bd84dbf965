/*
 * Builds log tags: bare "HTTP", or "HTTP-" plus a name, e.g. "HTTP-Cache".
 */
package com.brirevan.httplib;

public class LogTag {

    public static String tag (String name) {
        return "HTTP" + "-" +name;
    }
    public static String tag () {
        return "HTTP";
    }
}
