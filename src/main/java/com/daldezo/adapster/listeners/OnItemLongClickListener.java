package com.daldezo.adapster.listeners;

import android.view.View;

public interface OnItemLongClickListener<T> {
    
    /**
     * @return true if the long click was consumed.
     */
    boolean onItemLongClicked(View view, T item, int position);
    
}
