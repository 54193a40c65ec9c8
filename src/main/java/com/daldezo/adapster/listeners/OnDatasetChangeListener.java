package com.daldezo.adapster.listeners;

/**
 * Told about every change of an adapter's dataset; each call gets the dataset after the change.
 */
public interface OnDatasetChangeListener<L, I> {
    
    void onDatasetCleared(L dataset);
    
    void onDatasetReplaced(L newDataset);
    
    void onItemAdded(L dataset, I item);
    
    void onItemDeleted(L dataset, I item);
    
    void onItemReplaced(L dataset, I oldItem, I newItem);
    
    void onItemUpdated(L dataset, I item);
    
}
