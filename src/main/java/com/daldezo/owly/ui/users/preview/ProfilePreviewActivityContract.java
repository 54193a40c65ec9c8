/*
 * Sets the two sides between the profile screen and its presenter. View is what the presenter may
 * read and drive: the user and readings, the pages, the buttons, the dialog, the bottom sheets and
 * new screens. ActionListener is every event the screen reports, from start and back through
 * clicks and tab changes to confirmations and network changes.
 */
package com.daldezo.owly.ui.users.preview;

import android.content.Context;
import android.content.Intent;

import com.daldezo.owly.api.model.List;
import com.daldezo.owly.api.model.User;
import com.daldezo.owly.model.Readings;
import com.daldezo.owly.ui.base.fragments.BaseFragment;

/**
 * The contract between the {@link ProfilePreviewActivity} and its presenter.
 */
public interface ProfilePreviewActivityContract {

    /**
     * Implemented in the activity by its inner ProfileView.
     */
    interface View {

        User getSelectedUser();

        User getUser();

        void setUser(User user);

        String getUsername();

        boolean isUsernameSet();

        boolean isValidUserSet();

        /**
         * Sets the user and its readings together and refreshes the screen.
         */
        void updateUserInfo(User user, Readings readings, boolean forceUpdate);

        /**
         * Builds the pages once a user with an id is known.
         */
        void reloadData();

        /**
         * Zero while no pages exist; getFragmentAt needs a position below this.
         */
        int getDatasetSize();

        BaseFragment getFragmentAt(int position);

        void showHeaderView(boolean animate);

        void showActionButton(boolean animate);

        void hideActionButton(boolean animate);

        void showListCreationDialog(List list);

        void dismissListCreationDialog();

        void showUserProfileActionsBottomSheet();

        void dismissUserProfileActionsBottomSheet(boolean animate);

        void showUserUnfollowingConfirmationBottomSheet(User user);

        void dismissUserUnfollowingConfirmationBottomSheet(boolean animate);

        void showUserMutingConfirmationBottomSheet(User user);

        void dismissUserMutingConfirmationBottomSheet(boolean animate);

        void showUserUnreadingConfirmationBottomSheet(User user);

        void dismissUserUnreadingConfirmationBottomSheet(boolean animate);

        void launchActivity(Intent intent);

        void launchConversationsActivity(User user);

        void showToast(String message);

        Context getViewContext();

    }

    /**
     * Implemented by the presenter, which the activity calls for each event.
     */
    interface ActionListener {

        void onInit();

        void onBackPressed();

        void onNetworkConnected();

        void onNetworkDisconnected();

        void onActionButtonClicked();

        void onHideButtons();

        void onShowButtons();

        void onTabSelected(int position);

        void onTabReselected(int position);

        void onOptionsButtonClicked();

        void onBackgroundImageClicked(User user);

        void onProfilePictureClicked(User user);

        void onUserWebsiteClicked(User user);

        void onDirectMessageButtonClicked(User user);

        /**
         * Comes from the options sheet with no user, while onFollowingSwitchButtonClicked comes
         * from the follow button with the user.
         */
        void onFollowingStateSwitchButtonClicked();

        void onFollowingSwitchButtonClicked(User user);

        void onMutingStateSwitchButtonClicked();

        void onReadingStateSwitchButtonClicked();

        void onReadingSwitchButtonClicked(User user);

        /**
         * Called only after the confirm item in the matching sheet is picked.
         */
        void onUserUnfollowingConfirmed(User user);

        void onUserMutingConfirmed(User user);

        void onUserUnreadingConfirmed(User user);

        void onViewFollowersButtonClicked();

        void onViewFollowingsButtonClicked();

        void onViewReadingsButtonClicked();

        /**
         * Gets the list passed to showListCreationDialog and the list the dialog returned.
         */
        void onListCreated(List originalList, List list);

    }

}
