/*
 * Provides one process-wide String-to-Object cache, created lazily on the first getInstance call,
 * which delegates every operation to a cache obtained from CacheFactory for the in-memory type.
 * The instance holds no other state, so all callers of getInstance share the same entries.
 */
package com.daldezo.owly.cache;

public final class ObjectCacheImpl implements Cache<String, Object> {

    /**
     * Volatile, so a thread that sees a non-null reference also sees the fully constructed object
     * under double-checked locking.
     */
    private static volatile ObjectCacheImpl sInstance;
    private final Cache<String, Object> mCache;


    private ObjectCacheImpl() {
        mCache = CacheFactory.getCache(Cache.Type.IN_MEMORY, true);
    }


    public static ObjectCacheImpl getInstance() {
        // The unsynchronized check keeps later calls lock-free; the second check inside the lock
        // stops two threads that both saw null from creating two instances.
        if(sInstance == null) {
            synchronized(ObjectCacheImpl.class) {
                if(sInstance == null) {
                    sInstance = new ObjectCacheImpl();
                }
            }
        }

        return sInstance;
    }


    @Override
    public boolean clear() {
        return mCache.clear();
    }


    @Override
    public boolean contains(final String key) {
        return mCache.contains(key);
    }


    @Override
    public Object get(final String key) {
        return mCache.get(key);
    }


    @Override
    public Object get(final String key, final Object defaultValue) {
        return mCache.get(key, defaultValue);
    }


    @Override
    public <RV> RV getAs(final String key) {
        return mCache.getAs(key);
    }


    @Override
    public <RV> RV getAs(final String key, final RV defaultValue) {
        return mCache.getAs(key, defaultValue);
    }


    @Override
    public Object put(final String key, final Object value) {
        return mCache.put(key, value);
    }


    @Override
    public Object remove(final String key) {
        return mCache.remove(key);
    }


    @Override
    public Object remove(final String key, final Object defaultValue) {
        return mCache.remove(key, defaultValue);
    }


    @Override
    public <RV> RV removeAs(final String key) {
        return mCache.removeAs(key);
    }


    @Override
    public <RV> RV removeAs(final String key, final RV defaultValue) {
        return mCache.removeAs(key, defaultValue);
    }

}
