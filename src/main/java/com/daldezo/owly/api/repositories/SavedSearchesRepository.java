package com.daldezo.owly.api.repositories;

import com.daldezo.owly.api.model.OAuthCredentials;
import com.daldezo.owly.model.SavedSearch;

import java.util.List;

/**
 * The saved-searches calls of the API, made with the given user's credentials. A failed call
 * throws ApiException.
 */
public interface SavedSearchesRepository
{
    List<SavedSearch> getSavedSearches(OAuthCredentials credentials);

    SavedSearch createSavedSearch(OAuthCredentials credentials, String query);

    SavedSearch destroySavedSearch(OAuthCredentials credentials, long id);
}
