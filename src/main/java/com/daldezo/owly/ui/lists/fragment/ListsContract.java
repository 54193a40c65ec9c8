/*
 * Calls between ListsFragment and ListsPresenter go both ways. The fragment reports selection,
 * network changes, refreshes, scrolling to the bottom, dataset size and taps through
 * ActionListener. The presenter answers through View, changing the dataset and switching the list,
 * empty, error and progress views.
 */
package com.daldezo.owly.ui.lists.fragment;

import android.content.Context;
import android.content.Intent;

import com.daldezo.owly.api.model.List;
import com.daldezo.owly.api.model.User;

/**
 * The contract between the {@link ListsFragment} and the {@link ListsPresenter}.
 */
public interface ListsContract {

    interface View {

        int getListsType();

        User getUser();

        void addList(List list);

        void addLists(java.util.List<List> lists);

        void updateList(List list);

        void removeList(List list);

        boolean containsList(List list);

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

        void hideRefreshProgressBar(boolean animate);

        void launchActivity(Intent intent);

        User getSelectedUser();

        Context getViewContext();

    }

    interface ActionListener {

        void onViewSelected();

        void onNetworkConnected();

        void onNetworkDisconnected();

        void onRefreshData();

        void onBottomReached();

        /**
         * The fragment calls this after each item is added to or deleted from its adapter, passing
         * the new count.
         */
        void onDatasetSizeChanged(int newSize);

        void onListClicked(List list);

        /**
         * The result is returned from the adapter's long-click listener.
         */
        boolean onListLongClicked(List list);

    }

}
