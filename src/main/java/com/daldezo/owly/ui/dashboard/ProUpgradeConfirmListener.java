package com.daldezo.owly.ui.dashboard;

import android.content.DialogInterface;

/**
 * Passes the positive button of the pro upgrade dialog to DashboardActivity.onProUpgradeConfirmed.
 */
public final class ProUpgradeConfirmListener implements DialogInterface.OnClickListener {
    private final DashboardActivity activity;

    public ProUpgradeConfirmListener(DashboardActivity dashboardActivity) {
        this.activity = dashboardActivity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        this.activity.onProUpgradeConfirmed(dialog, which);
    }
}
