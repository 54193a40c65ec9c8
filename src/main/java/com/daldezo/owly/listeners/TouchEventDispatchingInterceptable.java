package com.daldezo.owly.listeners;

import android.view.MotionEvent;

/**
 * Something that may take over a touch event before its host dispatches it.
 */
public interface TouchEventDispatchingInterceptable {

    /**
     * @return true if the event has been handled here and must not be dispatched further.
     */
    boolean interceptTouchEventDispatching(MotionEvent event);

}
