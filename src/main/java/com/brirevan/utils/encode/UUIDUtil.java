/*
 * Produces random UUID strings without dashes.
 */
package com.brirevan.utils.encode;

import java.util.UUID;

/**
 * Random unique ids, e.g. for file names.
 */
public final class UUIDUtil {

    private UUIDUtil() {
        throw new AssertionError();
    }

    /**
     * A random (version 4) UUID as 32 lower-case hex digits without dashes, e.g.
     * "3f2b8c1e9a7d4e0fb6c5d2a1e8f7c6b5", so it can go straight into a file name.
     */
    public static String getUUID() {
        // The 36-character standard form loses its four dashes, leaving 32 characters.
        return UUID.randomUUID().toString().replace("-", "");
    }
}
