/*
 * Adapts the quick-action menu's option callback to one DashboardActivity captured at
 * construction, forwarding each Option object as received.
 */
package com.daldezo.owly.ui.dashboard;

import com.daldezo.powerfulfab.OnOptionClickListener;
import com.daldezo.powerfulfab.Option;

/**
 * Passes each clicked quick-action option to DashboardActivity.onMenuOptionSelected.
 */
public final class MenuOptionClickListener implements OnOptionClickListener {
    private final DashboardActivity activity;

    public MenuOptionClickListener(DashboardActivity dashboardActivity) {
        this.activity = dashboardActivity;
    }

    @Override
    public final void onOptionClicked(Option option) {
        // No filtering by option id here.
        this.activity.onMenuOptionSelected(option);
    }
}
