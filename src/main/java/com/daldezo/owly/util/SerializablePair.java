package com.daldezo.owly.util;

import java.io.Serializable;

/**
 * Two values kept together, that can travel in a Bundle with them.
 */
public class SerializablePair<A, B> implements Serializable {

    public final A first;
    public final B second;


    public SerializablePair(final A first, final B second) {
        this.first = first;
        this.second = second;
    }

}
