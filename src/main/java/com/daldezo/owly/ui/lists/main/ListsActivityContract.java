/*
 * Declares the calls between the lists screen and its presenter: the view shows the creation
 * dialog, a progress bar, toasts and the action button and exposes its pages, while the action
 * listener receives clicks, back presses, tab changes and the result of creating a list.
 */
package com.daldezo.owly.ui.lists.main;

import android.content.Context;

import com.daldezo.owly.api.model.List;
import com.daldezo.owly.api.model.User;
import com.daldezo.owly.ui.base.fragments.BaseFragment;

/**
 * The contract between the {@link ListsActivity} and its presenter.
 */
public interface ListsActivityContract {

    interface View {

        void showListCreationDialog(List list);

        void dismissListCreationDialog();

        int getAdapterItemCount();

        /**
         * Pages are found by their index, which matches the position given to onTabSelected and
         * onTabReselected.
         */
        BaseFragment getFragmentAt(int position);

        void showActionButton(boolean animate);

        void hideActionButton(boolean animate);

        void showProgressBar();

        void hideProgressBar();

        void showToast(String message);

        User getSelectedUser();

        Context getViewContext();

    }

    interface ActionListener {

        void onActionButtonClicked();

        void onBackPressed();

        void onHideButtons();

        void onShowButtons();

        void onTabSelected(int position);

        void onTabReselected(int position);

        void onListCreated(List originalList, List result);

    }

}
