/*
 * Builds the action sheet for a list: a header item showing the list, then either the owner's
 * actions or one subscription toggle. The caller fills a Params with the list and the signed-in
 * user, then passes it to getListActionOptions, which reads both fields directly.
 */
package com.daldezo.owly.util.providers;

import android.content.Context;

import com.daldezo.bottomsheet.sheets.adapters.actionpicker.BaseActionItem;
import com.daldezo.owly.R;
import com.daldezo.owly.adapters.model.BottomSheetListHeaderItem;
import com.daldezo.owly.api.model.List;
import com.daldezo.owly.api.model.User;

import java.util.ArrayList;

/**
 * The options of a list, under a header showing it: its owner may edit or delete it, anyone else
 * may subscribe to it or unsubscribe.
 */
public final class ListActionsProvider {

    public static final long ACTION_ID_EDIT = 1L;
    public static final long ACTION_ID_SUBSCRIBE = 2L;
    public static final long ACTION_ID_UNSUBSCRIBE = 3L;
    public static final long ACTION_ID_DELETE = 4L;


    private ListActionsProvider() {
    }

    /**
     * The imported model type named List hides the collection type, so the collection is written
     * out as java.util.List.
     */
    public static java.util.List<BaseActionItem<?, ?, ?>> getListActionOptions(final Context context, final Params params) {
        final java.util.List<BaseActionItem<?, ?, ?>> items = new ArrayList<>();
        // mList must have been set. A null list throws NullPointerException at the isOwnedBy call
        // below.
        final List list = params.mList;

        items.add(new BottomSheetListHeaderItem(list));

        // Ownership is checked before the following flag. An owner gets edit then delete and never
        // a subscription toggle, so an owner's sheet has three items with the header.
        if(list.isOwnedBy(params.mSignedInUser)) {
            items.add(ConfirmationActionsProvider.createAction(ACTION_ID_EDIT, context.getString(R.string.list_actions_provider_edit)));
            items.add(ConfirmationActionsProvider.createAction(ACTION_ID_DELETE, context.getString(R.string.list_actions_provider_delete)));
        } else if(list.isFollowing()) {
            items.add(ConfirmationActionsProvider.createAction(ACTION_ID_UNSUBSCRIBE, context.getString(R.string.list_actions_provider_unsubscribe)));
        } else {
            items.add(ConfirmationActionsProvider.createAction(ACTION_ID_SUBSCRIBE, context.getString(R.string.list_actions_provider_subscribe)));
        }

        return items;
    }



    /**
     * A builder whose setters return the same instance, so calls can be chained. Unset fields stay
     * null.
     */
    public static final class Params {

        private User mSignedInUser;
        private List mList;


        public Params setSignedInUser(final User signedInUser) {
            mSignedInUser = signedInUser;
            return this;
        }

        public Params setList(final List list) {
            mList = list;
            return this;
        }

    }

}
