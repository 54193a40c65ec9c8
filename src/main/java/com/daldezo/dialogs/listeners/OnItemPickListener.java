/*
 * Declares a callback that receives the item the user picked.
 */
package com.daldezo.dialogs.listeners;

public interface OnItemPickListener<T> {
    
    void onItemPicked(T item);
    
}
