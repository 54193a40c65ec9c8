package com.daldezo.owly.util;

/**
 * Makes the tag that stands for an object in bus events: a string is its own tag, any other
 * object is tagged by its toString() (a presenter's says which screen and data it serves).
 */
public final class Tagger {

    private Tagger() {
    }

    public static String tag(final Object object) {
        return ((object instanceof String) ? (String) object : String.valueOf(object));
    }

}
