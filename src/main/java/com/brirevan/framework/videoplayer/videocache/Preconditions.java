/*
 * Static guards that throw NullPointerException or IllegalArgumentException at once on bad input,
 * and otherwise hand the checked value back unchanged.
 */
package com.brirevan.framework.videoplayer.videocache;

/**
 * Argument checks that fail fast.
 */
public final class Preconditions {

    private Preconditions() {
        // Throwing here stops even reflective instantiation of this holder of static methods.
        throw new AssertionError();
    }

    /**
     * @return the reference, so a check can be made inline in an assignment
     * @throws NullPointerException if it is null
     */
    public static <T> T checkNotNull(T reference) {
        if (reference == null) {
            throw new NullPointerException();
        }
        return reference;
    }

    /**
     * Same as checkNotNull above, with errorMessage as the exception message.
     */
    public static <T> T checkNotNull(T reference, String errorMessage) {
        if (reference == null) {
            throw new NullPointerException(errorMessage);
        }
        return reference;
    }

    public static void checkArgument(boolean expression, String errorMessage) {
        if (!expression) {
            throw new IllegalArgumentException(errorMessage);
        }
    }
}
