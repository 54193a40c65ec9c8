/*
 * Keeps entries in a plain HashMap with no locking, size limit or eviction; ConcurrentCache can
 * wrap it for shared use. Every read and remove first calls contains, which tests for a non-null
 * value, so a key mapped to null is treated as absent.
 */
package com.daldezo.owly.cache;

import java.util.HashMap;
import java.util.Map;

public final class InMemoryCache<K, V> implements Cache<K, V> {

    private final Map<K, V> mCacheMap;


    public InMemoryCache() {
        mCacheMap = new HashMap<>();
    }


    @Override
    public boolean contains(K key) {
        return mCacheMap.get(key) != null;
    }


    @Override
    public V get(K key) {
        return get(key, null);
    }


    @Override
    public V get(K key, V defaultValue) {
        return contains(key) ? mCacheMap.get(key) : defaultValue;
    }


    @Override
    public <RV> RV getAs(K key) {
        return getAs(key, null);
    }


    @Override
    public <RV> RV getAs(K key, RV defaultValue) {
        // The cast is unchecked; a wrong RV surfaces as a ClassCastException where the caller
        // assigns the result.
        return contains(key) ? (RV) mCacheMap.get(key) : defaultValue;
    }


    @Override
    public V put(K key, V value) {
        return mCacheMap.put(key, value);
    }


    @Override
    public V remove(K key) {
        return remove(key, null);
    }


    @Override
    public V remove(K key, V defaultValue) {
        // Because removal also goes through contains, an entry stored with a null value stays in
        // the map and the default is returned.
        return contains(key) ? mCacheMap.remove(key) : defaultValue;
    }


    @Override
    public <RV> RV removeAs(K key) {
        return removeAs(key, null);
    }


    @Override
    public <RV> RV removeAs(K key, RV defaultValue) {
        return contains(key) ? (RV) mCacheMap.remove(key) : defaultValue;
    }


    @Override
    public boolean clear() {
        mCacheMap.clear();
        return true;
    }

}
