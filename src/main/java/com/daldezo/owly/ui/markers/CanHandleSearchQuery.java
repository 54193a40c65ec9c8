package com.daldezo.owly.ui.markers;

/**
 * Marks a screen part that narrows its content by a search query typed elsewhere.
 */
public interface CanHandleSearchQuery {

    void onSearchQueryChanged(String searchQuery);

    void onSearchQueryRemoved();

}
