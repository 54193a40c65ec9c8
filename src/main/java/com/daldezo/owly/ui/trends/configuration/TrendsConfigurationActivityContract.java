/*
 * Defines the two sides of the trends configuration screen. View keeps a mode, a history of trend
 * texts, the trends of interest and the available trends, the shown trend rows, section titles, an
 * action button state, a trend creation dialog and a permission check. ActionListener receives
 * back presses, trend clicks and long clicks, newly created trends, button clicks and the
 * permission result.
 */
package com.daldezo.owly.ui.trends.configuration;

import android.content.Context;

import com.daldezo.adapster.model.BaseItem;
import com.daldezo.owly.model.Trend;

import java.util.ArrayList;

/**
 * The contract between the {@link TrendsConfigurationActivity} and its presenter.
 */
public interface TrendsConfigurationActivityContract {

    interface View {

        /**
         * The mode is passed as an int and is also given to the title updates below.
         */
        void setMode(int mode);

        int getMode();

        boolean isTrendHistoryEmpty();

        void addToHistoryIfNecessary(String trendText);

        void addToOrRemoveFromHistory(String trendText);

        boolean containsTrendOfInterest(Trend trend);

        void addToTrendsOfInterest(Trend trend);

        void removeFromTrendsOfInterest(Trend trend);

        void addToAvailableTrends(Trend trend);

        void removeFromAvailableTrends(Trend trend);

        void addTrend(Trend trend, boolean animate);

        void deleteTrend(Trend trend, boolean animate);

        void updateTrendView(Trend trend);

        /**
         * updateAdapter and updateTrendView refresh the shown list as a whole or a single trend.
         */
        void updateAdapter();

        BaseItem getItemAt(int index);

        int getDatasetSize();

        void hideSections(boolean animate);

        void showSections(boolean animate);

        void updateTitleTextViewText(int mode, boolean animate);

        void updateTrendsSectionTitleTextViewText(int mode, boolean animate);

        void updateLocationSectionTitleTextView(String text, boolean animate);

        /**
         * The button state is a plain int, set together with an animation flag.
         */
        void updateActionButtonState(int state, boolean animate);

        void updateLocationButtonText(String text);

        void openTrendCreationDialog();

        void dismissTrendCreationDialog();

        boolean checkPermission();

        void showToast(String message);

        Context getViewContext();

    }

    interface ActionListener {

        /**
         * Back handling is split into this call and a separate onBackPressConfirmed.
         */
        boolean onBackPressed();

        void onBackPressConfirmed();

        void onTrendClicked(android.view.View trendView, Trend trend, int position);

        boolean onTrendLongClicked(android.view.View trendView, Trend trend, int position);

        void onTrendsCreated(ArrayList<Trend> trends);

        void onActionButtonClicked();

        void onFilteringButtonClicked();

        void onLocationButtonClicked();

        /**
         * The parameters are those of the platform's permission request result.
         */
        void onPermissionResult(int requestCode, String[] permissions, int[] grantResults);

    }

}
