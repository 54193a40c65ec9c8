/*
 * Declares the calls between the list preview screen and its presenter. The view exposes the shown
 * list and its pages, controls the action button, action menu, actions bottom sheet, creation
 * dialog, progress bar and toolbar button, and launches other screens. The action listener
 * receives the buttons and menu options, the result of editing the list, tab changes, activity
 * results and the back button.
 */
package com.daldezo.owly.ui.lists.preview;

import android.content.Context;
import android.content.Intent;

import com.daldezo.owly.api.model.List;
import com.daldezo.owly.api.model.OAuthCredentials;
import com.daldezo.owly.api.model.User;
import com.daldezo.owly.ui.base.fragments.BaseFragment;
import com.daldezo.powerfulfab.Option;

/**
 * The contract between the {@link ListPreviewActivity} and its presenter.
 */
public interface ListPreviewActivityContract {

    interface View {

        List getList();

        void updateList(List list);

        void updateTitle(String title);

        /**
         * Lets the presenter decide which actions to offer without comparing users itself.
         */
        boolean isListOwnedBySelectedUser();

        int getSelectedPage();

        int getDatasetSize();

        BaseFragment getFragmentAt(int index);

        String getFragmentNameAt(int index);

        void setActionButtonImageResource(int resource);

        void showActionButton(boolean animate);

        void hideActionButton();

        void enableActionMenu();

        void disableActionMenu();

        boolean isActionMenuShowing();

        void hideActionMenu(boolean animate);

        void showListActionsBottomSheet();

        void dismissListActionsBottomSheet(boolean animate);

        boolean isActionsSheetExpanded();

        void showListCreationDialog(List list);

        void dismissListCreationDialog();

        void showProgressBar();

        void hideProgressBar();

        void showToolbarRightButton();

        void hideToolbarRightButton();

        void launchActivity(Intent intent);

        /**
         * Screens launched with a request code report back through onActivityResult with that same
         * code.
         */
        void launchActivityForResult(Intent intent, int requestCode);

        void confirmBackPressed();

        void showToast(String message);

        OAuthCredentials getCredentials();

        User getSelectedUser();

        Context getViewContext();

    }

    interface ActionListener {

        void onActionButtonClicked();

        void onActionMenuOptionSelected(Option option);

        void onMoreOptionsButtonClicked();

        void onEditButtonClicked();

        void onSubscribeButtonClicked();

        void onUnsubscribeButtonClicked();

        void onDeleteButtonClicked();

        void onListCreated(List originalList, List list);

        void onHideButtons();

        void onShowButtons();

        void onTabSelected(int position);

        void onTabReselected(int position);

        void onActivityResult(int requestCode, int resultCode, Intent data);

        /**
         * The boolean result tells the view whether the presenter handled the back press.
         */
        boolean onBackButtonPressed();

    }

}
