package com.daldezo.owly.listeners;

/**
 * Told when the toolbar must switch between the folder view and the images view.
 */
public interface OnToolbarUpdateListener {

    void onToolbarUpdated(boolean folderViewMode);

}
