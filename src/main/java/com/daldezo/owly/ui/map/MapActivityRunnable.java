package com.daldezo.owly.ui.map;

/**
 * When posted, attaches the map fragment of the activity.
 */
public final class MapActivityRunnable implements Runnable {

    private final MapActivity activity;


    public MapActivityRunnable(final MapActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        this.activity.initMapFragment();
    }

}
