package com.daldezo.dialogs.listeners;

/**
 * Told the result of the action a dialog was opened for, once the user completes it.
 */
public interface OnActionListener<T> {
    
    void onActionComplete(T result);
    
}
