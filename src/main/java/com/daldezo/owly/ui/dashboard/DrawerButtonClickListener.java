package com.daldezo.owly.ui.dashboard;

import android.view.View;

/**
 * Opens the navigation drawer of the captured activity when the header's drawer button is clicked.
 */
public final class DrawerButtonClickListener implements View.OnClickListener {
    private final DashboardActivity activity;

    public DrawerButtonClickListener(DashboardActivity dashboardActivity) {
        this.activity = dashboardActivity;
    }

    @Override
    public final void onClick(View view) {
        this.activity.openDrawer();
    }
}
