package com.daldezo.owly.cache;

/**
 * A key-value cache. The get and remove variants with a default return it when the key is absent,
 * and the "As" variants cast the value to the type the caller expects.
 */
public interface Cache<K, V> {

    enum Type {
        IN_MEMORY
    }

    boolean clear();

    boolean contains(K key);

    V get(K key);

    V get(K key, V defaultValue);

    <RV> RV getAs(K key);

    <RV> RV getAs(K key, RV defaultValue);

    V put(K key, V value);

    V remove(K key);

    V remove(K key, V defaultValue);

    <RV> RV removeAs(K key);

    <RV> RV removeAs(K key, RV defaultValue);

}
