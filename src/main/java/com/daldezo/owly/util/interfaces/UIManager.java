package com.daldezo.owly.util.interfaces;

/**
 * Something that shows and hides a screen's overlay controls.
 */
public interface UIManager {

    void showUI(boolean shouldAutoHideUi);

    void hideUI();

}
