/*
 * Builds the confirmation sheet for restoring the default settings. The confirming option, titled
 * with the restore text, reports ConfirmationActionsProvider.ACTION_ID_CONFIRM, and cancelling
 * reports ACTION_ID_CANCEL.
 */
package com.daldezo.owly.util.providers;

import android.content.Context;

import com.daldezo.bottomsheet.sheets.adapters.actionpicker.BaseActionItem;
import com.daldezo.owly.R;

import java.util.List;

/**
 * The options of the settings screen's sheets.
 */
public final class SettingsActionsProvider {

    private SettingsActionsProvider() {
    }

    public static List<BaseActionItem<?, ?, ?>> getDefaultSettingsRestoringConfirmationActionOptions(final Context context) {
        return ConfirmationActionsProvider.getConfirmationActionOptions(context, context.getString(R.string.settings_actions_provider_restore));
    }

}
