/*
 * Lists, creates and deletes the signed-in user's saved searches, signing each request through the
 * base class before running it with execute.
 */
package com.daldezo.owly.api.repositories.concrete;

import com.daldezo.owly.api.Endpoints;
import com.daldezo.owly.api.model.OAuthCredentials;
import com.daldezo.owly.api.model.Parameter;
import com.daldezo.owly.api.repositories.SavedSearchesRepository;
import com.daldezo.owly.api.services.TwitterService;
import com.daldezo.owly.api.util.Utils;
import com.daldezo.owly.model.SavedSearch;

import java.util.List;

/**
 * Saved-searches calls against the service.
 */
public class SavedSearchesRepositoryImpl extends BaseRepository implements SavedSearchesRepository
{
    public SavedSearchesRepositoryImpl(final TwitterService service)
    {
        super(service);
    }

    @Override
    public List<SavedSearch> getSavedSearches(final OAuthCredentials credentials)
    {
        final String authHeader = createAuthorizationHeader("GET", Endpoints.SavedSearches.LIST.absolutePath, credentials);
        return execute(service.getSavedSearches(authHeader));
    }

    @Override
    public SavedSearch createSavedSearch(final OAuthCredentials credentials, final String query)
    {
        // The query is signed percent-encoded but sent raw, and Retrofit encodes it in the url.
        final String authHeader = createAuthorizationHeader("POST", Endpoints.SavedSearches.CREATE.absolutePath, credentials, new Parameter("query", Utils.percentEncode(query)));
        return execute(service.createSavedSearch(authHeader, query));
    }

    @Override
    public SavedSearch destroySavedSearch(final OAuthCredentials credentials, final long id)
    {
        // The id is part of the path rather than a parameter: 42 gives "42.json". That suffix is
        // appended to the absolutePath for signing and to the relativePath for the request, so
        // nothing is signed besides the OAuth values.
        final String path = (id + ".json");
        final String authHeader = createAuthorizationHeader("POST", Endpoints.SavedSearches.DESTROY.absolutePath + path, credentials);
        return execute(service.destroySavedSearch(authHeader, Endpoints.SavedSearches.DESTROY.relativePath + path));
    }
}
