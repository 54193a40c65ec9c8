package com.daldezo.adapster.model.markers;

/**
 * Something that can restyle itself with a theme.
 */
public interface Themable<T> {
    
    void applyTheme(T theme);
    
}
