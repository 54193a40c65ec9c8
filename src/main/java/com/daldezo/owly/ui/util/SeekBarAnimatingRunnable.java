package com.daldezo.owly.ui.util;

/**
 * One step of the seek bar animation: moves it to the playback position and queues the next step.
 */
final class SeekBarAnimatingRunnable implements Runnable {

    private final MediaActivityControlsHandler mHandler;


    SeekBarAnimatingRunnable(final MediaActivityControlsHandler handler) {
        mHandler = handler;
    }

    @Override
    public void run() {
        mHandler.updateSeekBarProgress();
    }

}
