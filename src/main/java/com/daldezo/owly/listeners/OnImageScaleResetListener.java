package com.daldezo.owly.listeners;

/**
 * Something holding a zoomable image that can reset its scale.
 */
public interface OnImageScaleResetListener {

    /**
     * @return true if the image was scaled and has been reset.
     */
    boolean onImageScaleReset();

}
