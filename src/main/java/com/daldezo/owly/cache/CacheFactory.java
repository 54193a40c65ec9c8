package com.daldezo.owly.cache;

/**
 * Creates the caches of the given type, wrapped in a ConcurrentCache when they are to be shared
 * between threads.
 */
public final class CacheFactory {

    private CacheFactory() {
    }


    public static <K, V> Cache<K, V> getCache(final Cache.Type type, final boolean concurrent) {
        final Cache<K, V> cache;

        switch(type) {
            case IN_MEMORY:
            default:
                cache = new InMemoryCache<>();
                break;
        }

        return (concurrent ? new ConcurrentCache<>(cache) : cache);
    }

}
