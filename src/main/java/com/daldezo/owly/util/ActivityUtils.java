package com.daldezo.owly.util;

import android.app.Activity;

/**
 * Helpers for activities.
 */
public final class ActivityUtils {

    private ActivityUtils() {
    }

    /**
     * Locks the activity to the given orientation (a portrait request stops it from rotating).
     */
    public static void requestScreenOrientation(final Activity activity, final int orientation) {
        if(activity.getRequestedOrientation() != orientation) {
            activity.setRequestedOrientation(orientation);
        }
    }

}
