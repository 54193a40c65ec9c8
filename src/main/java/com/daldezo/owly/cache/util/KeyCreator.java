package com.daldezo.owly.cache.util;

/**
 * Builds the keys under which objects are kept in the object cache.
 */
public final class KeyCreator {

    private KeyCreator() {
    }


    public static String userByUsername(final String username) {
        return ("user_by_username_" + username);
    }

}
