/*
 * Builds the two-option lists of the confirmation sheets and holds createAction, which every
 * provider in this package uses to wrap an id and a title as a bottom sheet action item. Other
 * providers call getConfirmationActionOptions with their own confirming title. They may insert or
 * append items, because each call returns a new ArrayList.
 */
package com.daldezo.owly.util.providers;

import android.content.Context;

import com.daldezo.bottomsheet.sheets.adapters.actionpicker.BaseActionItem;
import com.daldezo.bottomsheet.sheets.model.Option;
import com.daldezo.owly.R;
import com.daldezo.owly.adapters.model.BottomSheetActionItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The options of the confirmation sheets: the confirming action (id 1) and cancelling (id 2).
 */
public final class ConfirmationActionsProvider {

    /**
     * Every confirmation sheet built here reports its confirming option as 1 and its cancelling
     * option as 2, whichever provider supplies the title. Items that callers add to the same sheet
     * must use other ids.
     */
    public static final long ACTION_ID_CONFIRM = 1L;
    public static final long ACTION_ID_CANCEL = 2L;


    private ConfirmationActionsProvider() {
    }

    public static List<BaseActionItem<?, ?, ?>> getGeneralDeletionConfirmationActionOptions(final Context context) {
        return getConfirmationActionOptions(context, context.getString(R.string.confirmation_actions_provider_delete));
    }

    /**
     * @return the confirming action, titled as given, and the cancelling one.
     */
    static List<BaseActionItem<?, ?, ?>> getConfirmationActionOptions(final Context context, final String confirmationTitle) {
        final List<BaseActionItem<?, ?, ?>> items = new ArrayList<>();
        items.add(createAction(ACTION_ID_CONFIRM, confirmationTitle));
        items.add(createAction(ACTION_ID_CANCEL, context.getString(R.string.confirmation_actions_provider_cancel)));

        return items;
    }

    /**
     * Package-private, so only the providers in this package share it. The id travels inside the
     * Option, and that is how a click is matched back to these constants.
     */
    static BaseActionItem<?, ?, ?> createAction(final long id, final String title) {
        return new BottomSheetActionItem(new Option().setId(id).setTitle(title));
    }

}
