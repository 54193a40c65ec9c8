package com.daldezo.owly.ui.widget.listeners;

/**
 * Told each time a measurable view finishes a measure pass.
 */
public interface OnMeasureListener<T>
{

    void onMeasured(T view);

}
