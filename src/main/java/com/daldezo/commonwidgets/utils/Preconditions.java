/*
 * Fails fast on bad arguments: nonNull throws a NullPointerException with a fixed message for null
 * and returns quietly otherwise.
 */
package com.daldezo.commonwidgets.utils;

/**
 * Argument checks that fail fast.
 */
public final class Preconditions {
    
    private Preconditions() {}
    
    public static void nonNull(final Object object) {
        if(object == null) {
            throw new NullPointerException("The object is null.");
        }
    }
    
}
