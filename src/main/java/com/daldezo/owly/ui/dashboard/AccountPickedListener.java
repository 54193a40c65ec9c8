/*
 * Wraps the dialog library's pick callback around one DashboardActivity captured at construction,
 * so each pick reaches that same activity unchanged, whether or not it matches the current
 * account.
 */
package com.daldezo.owly.ui.dashboard;

import com.daldezo.dialogs.listeners.OnItemPickListener;
import com.daldezo.owly.api.model.User;

/**
 * Passes the account picked in the account sheet to DashboardActivity.onUserPicked.
 */
public final class AccountPickedListener implements OnItemPickListener<User> {
    private final DashboardActivity activity;

    public AccountPickedListener(DashboardActivity dashboardActivity) {
        this.activity = dashboardActivity;
    }

    @Override
    public final void onItemPicked(User user) {
        // The picked User is forwarded as received, with no check here.
        this.activity.onUserPicked(user);
    }
}
