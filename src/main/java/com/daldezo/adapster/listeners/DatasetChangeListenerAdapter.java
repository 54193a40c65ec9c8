/*
 * Gives all six callbacks of OnDatasetChangeListener an empty body, so a subclass can be passed to
 * Adapter.addOnDatasetChangeListener and react to only some changes.
 */
package com.daldezo.adapster.listeners;

/**
 * An {@link OnDatasetChangeListener} that ignores every change; override only the ones needed.
 */
public abstract class DatasetChangeListenerAdapter<L, I> implements OnDatasetChangeListener<L, I> {
    
    @Override
    public void onDatasetCleared(final L dataset) {}
    
    @Override
    public void onDatasetReplaced(final L newDataset) {}
    
    @Override
    public void onItemAdded(final L dataset, final I item) {}
    
    @Override
    public void onItemDeleted(final L dataset, final I item) {}
    
    /**
     * Adapter's own methods report a replaced item through onItemUpdated, not through this one.
     */
    @Override
    public void onItemReplaced(final L dataset, final I oldItem, final I newItem) {}
    
    @Override
    public void onItemUpdated(final L dataset, final I item) {}
    
}
