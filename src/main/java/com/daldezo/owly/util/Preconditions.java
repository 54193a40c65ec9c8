/*
 * Argument checks that throw at once when a condition fails, so callers can stop before using bad
 * input. Each kind of failure has its own exception type.
 */
package com.daldezo.owly.util;

import android.text.TextUtils;

/**
 * Argument checks that fail fast with an exception.
 */
public final class Preconditions {

    private Preconditions() {
    }

    public static void nonNull(final Object object) {
        if(object == null) {
            throw new NullPointerException("The object is null.");
        }
    }

    /**
     * Returning the argument lets a check sit inline in an assignment.
     */
    public static <T> T checkNonNull(final T object) {
        nonNull(object);

        return object;
    }

    public static void nonEmpty(final String text) {
        // Null and "" both fail this check.
        if(TextUtils.isEmpty(text)) {
            throw new IllegalArgumentException("The text is null or empty.");
        }
    }

    public static void isTrue(final String message, final boolean condition) {
        if(!condition) {
            // A failed condition raises IllegalStateException with the caller's message.
            throw new IllegalStateException(message);
        }
    }

}
