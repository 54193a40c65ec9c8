package com.daldezo.owly.ui.markers;

/**
 * Marks a page whose content (videos, animations) may start playing once the page is shown.
 */
public interface HasPlayableData {

    void startPlayback();

}
