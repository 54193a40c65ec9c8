package com.daldezo.owly.util.interfaces;

/**
 * An object that can take in the contents of another one of its kind.
 */
public interface Mergeable<T>
{
    T merge(T other);
}
