/*
 * Makes any Cache thread-safe by running each call on the wrapped cache inside one private lock,
 * so calls through the wrapper never overlap. Only single calls are atomic: a contains followed by
 * a put can interleave with other threads, and calls made on the wrapped cache directly bypass the
 * lock.
 */
package com.daldezo.owly.cache;

public final class ConcurrentCache<K, V> implements Cache<K, V> {

    private final Cache<K, V> mCache;
    /**
     * A private lock rather than this, so outside code that synchronizes on the wrapper cannot
     * block these sections.
     */
    private final Object mLock = new Object();


    public ConcurrentCache(final Cache<K, V> cache) {
        // The cache is stored as given with no null check; a null cache fails on first use.
        mCache = cache;
    }


    @Override
    public boolean clear() {
        synchronized (mLock) {
            return mCache.clear();
        }
    }


    @Override
    public boolean contains(K key) {
        synchronized (mLock) {
            return mCache.contains(key);
        }
    }


    @Override
    public V get(K key) {
        synchronized (mLock) {
            return mCache.get(key);
        }
    }


    @Override
    public V get(K key, V defaultValue) {
        synchronized (mLock) {
            return mCache.get(key, defaultValue);
        }
    }


    @Override
    public <RV> RV getAs(K key) {
        synchronized (mLock) {
            return mCache.getAs(key);
        }
    }


    @Override
    public <RV> RV getAs(K key, RV defaultValue) {
        synchronized (mLock) {
            return mCache.getAs(key, defaultValue);
        }
    }


    @Override
    public V put(K key, V value) {
        synchronized (mLock) {
            return mCache.put(key, value);
        }
    }


    @Override
    public V remove(K key) {
        synchronized (mLock) {
            return mCache.remove(key);
        }
    }


    @Override
    public V remove(K key, V defaultValue) {
        synchronized (mLock) {
            return mCache.remove(key, defaultValue);
        }
    }


    @Override
    public <RV> RV removeAs(K key) {
        synchronized (mLock) {
            return mCache.removeAs(key);
        }
    }


    @Override
    public <RV> RV removeAs(K key, RV defaultValue) {
        synchronized (mLock) {
            return mCache.removeAs(key, defaultValue);
        }
    }

}
