/*
 * Builds the sheets about a user: the full action menu, the profile screen's state switches, and
 * confirmation sheets for signing out, muting, unfollowing and unreading. The menus come from a
 * Params, and both share addStateActions, which picks follow or unfollow, read or unread, and
 * optionally mute or unmute from the user's current state. The confirmation sheets reuse
 * ConfirmationActionsProvider's two items, with the user's header put in front and the @username
 * in the confirming title.
 */
package com.daldezo.owly.util.providers;

import android.content.Context;

import com.daldezo.bottomsheet.sheets.adapters.actionpicker.BaseActionItem;
import com.daldezo.owly.R;
import com.daldezo.owly.adapters.model.BottomSheetUserHeaderItem;
import com.daldezo.owly.api.model.User;
import com.daldezo.owly.model.Readings;
import com.daldezo.owly.util.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * The options of the sheets about a user. Following, reading (keeping a followed user's tweets in
 * the readings feed) and muting are offered as the switch to the opposite state; none of them is
 * offered about the signed-in user.
 */
public final class UserActionsProvider {

    public static final long ACTION_ID_FOLLOW = 1L;
    public static final long ACTION_ID_UNFOLLOW = 2L;
    public static final long ACTION_ID_READ = 3L;
    public static final long ACTION_ID_UNREAD = 4L;
    public static final long ACTION_ID_MUTE = 5L;
    public static final long ACTION_ID_UNMUTE = 6L;
    public static final long ACTION_ID_VIEW_FOLLOWERS = 7L;
    public static final long ACTION_ID_VIEW_FOLLOWINGS = 8L;
    public static final long ACTION_ID_VIEW_PROFILE = 9L;


    private UserActionsProvider() {
    }

    /**
     * The user's header, the state switches, then the user's followers, followings and profile.
     */
    public static List<BaseActionItem<?, ?, ?>> getUserActionOptions(final Context context, final Params params) {
        final List<BaseActionItem<?, ?, ?>> items = new ArrayList<>();

        // The header always comes first, even when addStateActions adds nothing for the signed-in
        // user.
        items.add(new BottomSheetUserHeaderItem(params.mUser));
        // For the signed-in user's own header, this adds nothing, and the sheet holds the header
        // plus the three view actions.
        addStateActions(context, params, items);
        items.add(ConfirmationActionsProvider.createAction(ACTION_ID_VIEW_FOLLOWERS, context.getString(R.string.user_actions_provider_view_followers)));
        items.add(ConfirmationActionsProvider.createAction(ACTION_ID_VIEW_FOLLOWINGS, context.getString(R.string.user_actions_provider_view_followings)));
        items.add(ConfirmationActionsProvider.createAction(ACTION_ID_VIEW_PROFILE, context.getString(R.string.user_actions_provider_view_profile)));

        return items;
    }

    /**
     * The state switches of the profile screen's options, muting included.
     */
    public static List<BaseActionItem<?, ?, ?>> getUserProfileActionOptions(final Context context, final Params params) {
        final List<BaseActionItem<?, ?, ?>> items = new ArrayList<>();
        // setMutingEnabled mutates and returns the caller's Params, so the object passed in keeps
        // muting enabled after this call. The profile list has no header and no view actions, only
        // the switches.
        addStateActions(context, params.setMutingEnabled(true), items);

        return items;
    }

    private static void addStateActions(final Context context, final Params params, final List<BaseActionItem<?, ?, ?>> items) {
        final User user = params.mUser;

        // A null signed-in user never matches, so a user is treated as someone else. For oneself,
        // the method returns before adding anything.
        if((params.mSignedInUser != null) && (params.mSignedInUser.getId() == user.getId())) {
            return;
        }

        // Reading is only offered alongside unfollow. A user who is not followed gets follow alone
        // from this block.
        if(user.isFollowing()) {
            items.add(ConfirmationActionsProvider.createAction(ACTION_ID_UNFOLLOW, context.getString(R.string.user_actions_provider_unfollow)));

            // A null Readings counts as not read, which yields ACTION_ID_READ.
            if((params.mReadings != null) && params.mReadings.contains(user.getId())) {
                items.add(ConfirmationActionsProvider.createAction(ACTION_ID_UNREAD, context.getString(R.string.user_actions_provider_unread)));
            } else {
                items.add(ConfirmationActionsProvider.createAction(ACTION_ID_READ, context.getString(R.string.user_actions_provider_read)));
            }
        } else {
            items.add(ConfirmationActionsProvider.createAction(ACTION_ID_FOLLOW, context.getString(R.string.user_actions_provider_follow)));
        }

        // For example, a followed, read, unmuted user with muting enabled yields unfollow, unread
        // and mute, in that order.
        if(params.mIsMutingEnabled) {
            items.add(user.isMuted()
                ? ConfirmationActionsProvider.createAction(ACTION_ID_UNMUTE, context.getString(R.string.user_actions_provider_unmute))
                : ConfirmationActionsProvider.createAction(ACTION_ID_MUTE, context.getString(R.string.user_actions_provider_mute)));
        }
    }

    public static List<BaseActionItem<?, ?, ?>> getAccountSignOutConfirmationActionOptions(final Context context, final User user) {
        return getConfirmationActionOptions(context, user, R.string.user_actions_provider_sign_out);
    }

    public static List<BaseActionItem<?, ?, ?>> getUserMutingConfirmationActionOptions(final Context context, final User user) {
        return getConfirmationActionOptions(context, user, R.string.user_actions_provider_mute_user);
    }

    public static List<BaseActionItem<?, ?, ?>> getUserUnfollowingConfirmationActionOptions(final Context context, final User user) {
        return getConfirmationActionOptions(context, user, R.string.user_actions_provider_unfollow_user);
    }

    public static List<BaseActionItem<?, ?, ?>> getUserUnreadingConfirmationActionOptions(final Context context, final User user) {
        return getConfirmationActionOptions(context, user, R.string.user_actions_provider_unread_user);
    }

    /**
     * The user's header above the confirming action (titled with the @username) and cancelling.
     */
    private static List<BaseActionItem<?, ?, ?>> getConfirmationActionOptions(final Context context, final User user, final int titleId) {
        // The title resource takes the formatted username as its format argument, so the
        // confirming text names the user.
        final List<BaseActionItem<?, ?, ?>> items = ConfirmationActionsProvider.getConfirmationActionOptions(context, context.getString(titleId, Utils.formatUsername(user.getUsername())));
        // Inserting at index 0 shifts confirm and cancel to positions 1 and 2. Their ids stay
        // ACTION_ID_CONFIRM and ACTION_ID_CANCEL, so callers must match by id, not position.
        items.add(0, new BottomSheetUserHeaderItem(user));

        return items;
    }



    /**
     * Chained setters fill the menu inputs. mUser must be set, and null signed-in user and
     * readings are handled as described in addStateActions.
     */
    public static final class Params {

        private User mUser;
        private User mSignedInUser;
        private Readings mReadings;
        private boolean mIsMutingEnabled;


        public Params setUser(final User user) {
            mUser = user;
            return this;
        }

        public Params setSignedInUser(final User signedInUser) {
            mSignedInUser = signedInUser;
            return this;
        }

        public Params setReadings(final Readings readings) {
            mReadings = readings;
            return this;
        }

        public Params setMutingEnabled(final boolean isMutingEnabled) {
            mIsMutingEnabled = isMutingEnabled;
            return this;
        }

    }

}
