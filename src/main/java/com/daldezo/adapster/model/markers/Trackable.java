package com.daldezo.adapster.model.markers;

/**
 * An item with a stable key: the adapter treats two items of the same class and key as the same
 * item (see Adapter.indexOf).
 */
public interface Trackable<K> {
    
    K getTrackKey();
    
}
