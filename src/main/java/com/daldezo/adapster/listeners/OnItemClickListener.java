/*
 * Receives a click on an item: the clicked view, item and position.
 */
package com.daldezo.adapster.listeners;

import android.view.View;

public interface OnItemClickListener<T> {
    
    void onItemClicked(View view, T item, int position);
    
}
