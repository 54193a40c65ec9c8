package com.daldezo.adapster.model.markers;

/**
 * Something that has a caption to show, e.g. as a page title.
 */
public interface Captionable {
    
    CharSequence getCaption();
    
}
