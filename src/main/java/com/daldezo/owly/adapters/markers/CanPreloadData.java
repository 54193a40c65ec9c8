package com.daldezo.owly.adapters.markers;

/**
 * An item that can fetch its data (e.g. images) ahead of being shown.
 */
public interface CanPreloadData<R>
{

    void preloadData(R payload);

}
