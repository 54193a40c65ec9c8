/*
 * Converts between saved searches and the plain query strings a search view offers as suggestions.
 * The reverse conversion builds a new SavedSearch that is given only the query.
 */
package com.daldezo.owly.ui.util;

import com.daldezo.owly.model.SavedSearch;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns saved searches into the search view's suggestions and back.
 */
public final class SearchCommon {

    private SearchCommon() {
    }

    /**
     * Keeps the input order with one suggestion per saved search, so duplicates stay. An empty
     * list gives an empty list.
     */
    public static List<String> toSuggestions(final List<SavedSearch> savedSearches) {
        final List<String> suggestions = new ArrayList<>(savedSearches.size());

        for(SavedSearch search : savedSearches) {
            suggestions.add(search.getQuery());
        }

        return suggestions;
    }

    public static SavedSearch toSavedSearch(final String suggestion) {
        return new SavedSearch().setQuery(suggestion);
    }

}
