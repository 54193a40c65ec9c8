package com.daldezo.commonwidgets.markers;

/**
 * A view whose corners can be rounded one by one (radii in pixels).
 */
public interface Roundable {
    
    void setCornerRadius(float radius);
    
    void setTopLeftCornerRadius(float radius);
    
    float getTopLeftCornerRadius();
    
    void setTopRightCornerRadius(float radius);
    
    float getTopRightCornerRadius();
    
    void setBottomLeftCornerRadius(float radius);
    
    float getBottomLeftCornerRadius();
    
    void setBottomRightCornerRadius(float radius);
    
    float getBottomRightCornerRadius();
    
}
