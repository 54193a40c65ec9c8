/*
 * Lists the actions for one direct message, each built through
 * ConfirmationActionsProvider.createAction, with copying placed before deleting.
 */
package com.daldezo.owly.util.providers;

import android.content.Context;
import android.text.TextUtils;

import com.daldezo.bottomsheet.sheets.adapters.actionpicker.BaseActionItem;
import com.daldezo.owly.R;
import com.daldezo.owly.api.model.DirectMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * The options of a direct message: copying its text (when it has some) and deleting it.
 */
public final class ConversationActionsProvider {

    /**
     * These ids are only compared within this sheet, so reusing the numbers of other providers
     * does not clash.
     */
    public static final long ACTION_ID_COPY_TEXT = 1L;
    public static final long ACTION_ID_DELETE = 2L;


    private ConversationActionsProvider() {
    }

    public static List<BaseActionItem<?, ?, ?>> getMessageActionOptions(final Context context, final DirectMessage message) {
        final List<BaseActionItem<?, ?, ?>> items = new ArrayList<>();

        // TextUtils.isEmpty is true for null as well as empty text. A message without text
        // therefore gets a one-item list holding only delete.
        if(!TextUtils.isEmpty(message.getText())) {
            items.add(ConfirmationActionsProvider.createAction(ACTION_ID_COPY_TEXT, context.getString(R.string.conversation_actions_provider_copy_text)));
        }

        items.add(ConfirmationActionsProvider.createAction(ACTION_ID_DELETE, context.getString(R.string.conversation_actions_provider_delete)));

        return items;
    }

}
