/*
 * Declares the two sides of the tweet search screen. View is what the screen exposes and can be
 * told to do: query text, suggestions, collapsing the search view, starting a search, result
 * filters and a filters tip. ActionListener receives what the user does: suggestions picked or
 * removed, query edits, confirmed searches, the filters button, hashtag taps and back presses.
 */
package com.daldezo.owly.ui.tweets.search;

import android.content.Context;

import androidx.fragment.app.Fragment;

import com.daldezo.owly.api.model.Hashtag;
import com.daldezo.owly.api.model.Tweet;
import com.daldezo.owly.api.model.User;
import com.daldezo.owly.filtering.tweets.utils.FilterContainer;
import com.paulrybitskyi.persistentsearchview.adapters.model.SuggestionItem;

import java.util.List;

public interface TweetSearchActivityContract {
	
	interface View {
		
		int getDatasetSize();
		
		Fragment getFragment();
		
		Context getViewContext();
		
		User getSelectedUser();
		
		boolean isInputReceiverFocused();
		
		String getSearchQuery();
		
		void setSearchQuery(String query);
		
		void setSuggestions(List<SuggestionItem> suggestions);
		
		void setSuggestions(List<SuggestionItem> suggestions, boolean animate);
		
		void collapseSearchView(boolean animate);
		
		void performSearch(String query);
		
		void setResultFilters(FilterContainer<Tweet> filters, boolean withLoadingResults);
		
		void showFiltersTip();
		
	}
	
	interface ActionListener {
		
		void onSuggestionPicked(SuggestionItem suggestion);
		
		void onSearchActionConfirmed(String query);
		
		/**
		 * Both the previous and the new query text are passed, so the listener can compare them.
		 */
		void onSearchQueryChanged(String oldQuery, String newQuery);
		
		void onSuggestionRemoved(SuggestionItem suggestion);
		
		void onFiltersButtonClicked();
		
		void onHashtagClicked(Hashtag hashtag);
		
		void onBackPressed();
		
	}
	
}
