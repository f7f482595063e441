/*
 * Static checks that all end in Fail, which throws IllegalStateException with the given message or
 * a default one.
 */
package com.peldano.util;

/**
 * Assertions that stay on in every build; a failed one throws IllegalStateException.
 */
public final class Guard {

    public static void AssertIsTrue(boolean condition) {
        AssertIsTrue(condition, "Assertion failed.");
    }

    public static void AssertIsTrue(boolean condition, String message) {
        if (!condition) {
            Fail(message);
        }
    }

    /**
     * Checks only for null, not for empty strings or collections.
     */
    public static void AssertIsNotNull(Object object) {
        AssertIsNotNull(object, "Object must not be null.");
    }

    public static void AssertIsNotNull(Object object, String message) {
        if (object == null) {
            Fail(message);
        }
    }

    /**
     * Always throws, so code after a Fail call is never reached.
     */
    public static void Fail(String message) {
        throw new IllegalStateException(message);
    }
}
