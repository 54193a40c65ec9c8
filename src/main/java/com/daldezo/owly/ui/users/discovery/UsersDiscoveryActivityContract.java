package com.daldezo.owly.ui.users.discovery;

import android.content.Context;

import com.daldezo.owly.api.model.User;
import com.daldezo.owly.ui.base.presenters.Presenter;
import com.paulrybitskyi.persistentsearchview.adapters.model.SuggestionItem;

import java.util.List;

/**
 * The contract between the {@link UsersDiscoveryActivity} and its presenter.
 */
public interface UsersDiscoveryActivityContract {

    interface View {

        String getSearchQuery();

        void setSuggestions(List<SuggestionItem> suggestions);

        void setSuggestions(List<SuggestionItem> suggestions, boolean animate);

        void collapseSearchView(boolean animate);

        void performSearch(String query);

        boolean isInputReceiverFocused();

        int getDatasetSize();

        User getSelectedUser();

        Context getViewContext();

    }

    /**
     * The activity hands its presenter out as this listener, so it is a presenter too.
     */
    interface ActionListener extends Presenter {

        void onBackPressed();

        void onSearchQueryChanged(String oldQuery, String newQuery);

        void onSuggestionPicked(SuggestionItem suggestion);

        void onSuggestionRemoved(SuggestionItem suggestion);

        void onSearchActionConfirmed(String query);

    }

}
