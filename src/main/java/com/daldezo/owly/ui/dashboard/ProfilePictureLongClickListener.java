package com.daldezo.owly.ui.dashboard;

import android.view.View;

/**
 * Passes a long press on the header's profile picture to DashboardActivity.onProfilePictureLongClicked.
 */
public final class ProfilePictureLongClickListener implements View.OnLongClickListener {
    private final DashboardActivity activity;

    public ProfilePictureLongClickListener(DashboardActivity dashboardActivity) {
        this.activity = dashboardActivity;
    }

    @Override
    public final boolean onLongClick(View view) {
        return this.activity.onProfilePictureLongClicked(view);
    }
}
