package com.daldezo.adapster.model.markers;

import com.daldezo.adapster.listeners.OnItemClickListener;

/**
 * An item shown before the regular items, with a click listener of its own.
 */
public interface Header<VH> {
    
    void setOnItemClickListener(VH viewHolder, OnItemClickListener<Header<VH>> listener);
    
}
