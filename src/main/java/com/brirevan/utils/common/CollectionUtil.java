/*
 * One static null-tolerant emptiness test for any Collection.
 */
package com.brirevan.utils.common;

import java.util.Collection;

/**
 * Null-safe checks on collections.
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
        // The null check comes first, so a null argument never reaches isEmpty and nothing is
        // thrown.
        return collection == null || collection.isEmpty();
    }
}
