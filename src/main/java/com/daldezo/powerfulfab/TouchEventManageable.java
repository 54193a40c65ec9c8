package com.daldezo.powerfulfab;

/**
 * A view whose handling of touch events can be switched off, e.g. while it animates away.
 */
public interface TouchEventManageable
{
    
    boolean isTouchEventHandlingEnabled();
    
    void setTouchEventHandlingEnabled(boolean isEnabled);
    
}
