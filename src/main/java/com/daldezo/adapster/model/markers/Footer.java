package com.daldezo.adapster.model.markers;

import com.daldezo.adapster.listeners.OnItemClickListener;

/**
 * An item shown after the regular items, with a click listener of its own.
 */
public interface Footer<VH> {
    
    void setOnItemClickListener(VH viewHolder, OnItemClickListener<Footer<VH>> listener);
    
}
