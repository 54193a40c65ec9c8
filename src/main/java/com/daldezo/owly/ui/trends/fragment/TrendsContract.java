/*
 * Defines the two sides of the trends fragment. TrendsPresenter reads the trends type and the
 * selected user from View to load trends, replaces or edits the shown items through it, and
 * switches between the list, empty, error and progress views. ActionListener carries selection,
 * network, refresh and scroll events, item clicks, confirmed removals and newly muted words to the
 * presenter.
 */
package com.daldezo.owly.ui.trends.fragment;

import android.content.Context;
import android.content.Intent;

import com.daldezo.owly.adapters.model.TrendItem;
import com.daldezo.owly.api.model.Trend;
import com.daldezo.owly.api.model.User;
import com.daldezo.owly.model.BlockedWord;

import java.util.ArrayList;
import java.util.List;

/**
 * The contract between the {@link TrendsFragment} and the {@link TrendsPresenter}.
 */
public interface TrendsContract {

    interface View {

        /**
         * The presenter builds its model from this type and adds it to its toString key.
         */
        int getTrendsType();

        /**
         * Replaces the whole list; the presenter calls it after each load and when unmuting fails.
         */
        void setItems(List<TrendItem> items);

        void addTrends(List<Trend> trends);

        /**
         * Called with the text of an unmuted word, so every row with that name is removed.
         */
        void deleteAllTrendsWithName(String name);

        void clearDataset();

        /**
         * The presenter guards against a null result before unmuting.
         */
        Trend getTrendAt(int position);

        int getDatasetSize();

        boolean isDatasetEmpty();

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

        void showToast(String message);

        /**
         * Every load is made for this user.
         */
        User getSelectedUser();

        Context getViewContext();

    }

    interface ActionListener {

        void onViewSelected();

        void onNetworkConnected();

        void onNetworkDisconnected();

        void onRefreshData();

        void onBottomReached();

        void onDatasetSizeChanged(int newSize);

        void onTrendItemClicked(TrendItem item);

        /**
         * The presenter unmutes the word of the trend at this position.
         */
        void onItemRemovalConfirmed(int position);

        void onMutedWordsAdded(ArrayList<BlockedWord> words);

    }

}
