package com.daldezo.owly.ui.widget.util;

import com.daldezo.owly.ui.widget.listeners.OnMeasureListener;

/**
 * A view that reports its measure passes to one OnMeasureListener.
 */
public interface Measurable<T>
{

    boolean isMeasured();

    void reportMeasured();

    void setOnMeasureListener(OnMeasureListener<T> listener);

}
