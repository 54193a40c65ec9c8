package com.daldezo.owly.listeners;

/**
 * Told when a window has been dismissed.
 */
public interface OnDismissListener {

    void onDismiss();

}
