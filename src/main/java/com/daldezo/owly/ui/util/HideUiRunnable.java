package com.daldezo.owly.ui.util;

/**
 * Hides the media controls once the auto-hide delay has passed.
 */
final class HideUiRunnable implements Runnable {

    private final MediaActivityControlsHandler mHandler;


    HideUiRunnable(final MediaActivityControlsHandler handler) {
        mHandler = handler;
    }

    @Override
    public void run() {
        mHandler.autoHideUI();
    }

}
