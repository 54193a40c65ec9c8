/*
 * Forwards dialog button clicks to MapActivity.onDialogButtonClicked, passing the dialog and the
 * clicked button id through unchanged, so one activity method handles them.
 */
package com.daldezo.owly.ui.map;

import android.content.DialogInterface;

public final class MapActivityDialogClickListener implements DialogInterface.OnClickListener {

    private final MapActivity activity;


    public MapActivityDialogClickListener(final MapActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        this.activity.onDialogButtonClicked(dialog, which);
    }

}
