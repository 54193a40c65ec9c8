/*
 * Receives the item the user picked in a sheet, such as an action picker.
 */
package com.daldezo.bottomsheet.sheets.listeners;

public interface OnItemSelectedListener<T> {
    
    void onItemSelected(T item);
    
}
