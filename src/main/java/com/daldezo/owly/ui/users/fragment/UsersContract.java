/*
 * Splits the users list screen into two sides. View reports the list's parameters (type, user,
 * list id, search query, multi-choice mode), edits the dataset and switches among recycler, empty,
 * error and progress states. It also shows bottom sheets and toasts and launches activities.
 * ActionListener receives selection, network, refresh, paging, search, click and confirmation
 * events. Unfollowing, muting and unreading each have a View call that shows a confirmation bottom
 * sheet and a matching ActionListener ...Confirmed callback.
 */
package com.daldezo.owly.ui.users.fragment;

import android.content.Context;
import android.content.Intent;

import com.daldezo.owly.api.model.User;

import java.util.List;

/**
 * The contract between the {@link UsersFragment} and the {@link UsersPresenter}.
 */
public interface UsersContract {

    interface View {

        int getUsersType();

        User getUser();

        long getListId();

        String getSearchQuery();

        boolean isMultiChoiceModeEnabled();

        void addUsers(List<User> users);

        void updateUser(User user);

        void removeUser(User user);

        void toggleUserSelection(User user);

        void clearDataset();

        int getDatasetSize();

        boolean isDatasetEmpty();

        boolean isViewSelected();

        void showRecyclerView();

        void showEmptyView();

        void hideEmptyView();

        void showErrorView();

        void hideErrorView();

        void showInitialProgressBar();

        void hideInitialProgressBar();

        void showRefreshProgressBar();

        /**
         * Only the hiding call takes an animate flag; showRefreshProgressBar has none.
         */
        void hideRefreshProgressBar(boolean animate);

        void showUserActionsBottomSheet(User user);

        void showUserUnfollowingConfirmationBottomSheet(User user);

        void showUserMutingConfirmationBottomSheet(User user);

        void showUserUnreadingConfirmationBottomSheet(User user);

        void dismissBottomSheet(boolean animate);

        void launchActivity(Intent intent);

        void showToast(String message);

        User getSelectedUser();

        Context getViewContext();

    }

    interface ActionListener {

        void onViewSelected();

        void onNetworkConnected();

        void onNetworkDisconnected();

        void onRefreshData();

        void onBottomReached();

        void onCancelDataLoading();

        void onSearchQueryChanged(String query);

        void onDatasetSizeChanged(int newSize);

        void onUserClicked(User user);

        void onUserLongClicked(User user);

        /**
         * The chosen action is identified by a long id alongside the user.
         */
        void onUserActionSelected(User user, long actionId);

        void onUserUnfollowingConfirmed(User user);

        void onUserMutingConfirmed(User user);

        void onUserUnreadingConfirmed(User user);

    }

}
