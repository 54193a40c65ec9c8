package com.daldezo.owly.api.repositories;

import com.daldezo.owly.api.model.OAuthCredentials;
import com.daldezo.owly.api.model.Trend;
import com.daldezo.owly.api.model.TrendsLocation;

import java.util.List;

/**
 * The trends-related calls of the API, made with the given user's credentials. A failed call
 * throws ApiException.
 */
public interface TrendsRepository
{
    List<TrendsLocation> getAvailableTrends(OAuthCredentials credentials);

    List<Trend> getTrendsForPlace(OAuthCredentials credentials, String placeId);
}
