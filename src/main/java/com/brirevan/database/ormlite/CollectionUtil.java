/*
 * Static null-tolerant collection checks: isEmpty(null) and isEmpty of an empty list both give
 * true, while a list holding one null element gives false.
 */
package com.brirevan.database.ormlite;

import java.util.Collection;

/**
 * Null-safe checks on the collections that the database layer returns.
 */
public final class CollectionUtil {

    /**
     * Static helpers only; throwing stops instantiation even through reflection.
     */
    private CollectionUtil() {
        throw new AssertionError();
    }

    /**
     * Treats null the same as a collection with no elements.
     */
    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }
}
