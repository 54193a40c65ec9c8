package com.daldezo.owly.ui.map;

/**
 * When posted, runs the activity's pending action through its static entry point.
 */
public final class MapActivityRunnable implements Runnable {

    private final MapActivity activity;


    public MapActivityRunnable(final MapActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        MapActivity.runPendingAction(this.activity);
    }

}
