package com.daldezo.commonwidgets.listeners;

/**
 * Told the progress (from 0 to 1) of a transition between two states.
 */
public interface OnRatioChangeListener {
    
    void onRatioChanged(float newRatio);
    
}
