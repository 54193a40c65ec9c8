package com.daldezo.owly.data.trends;

import com.daldezo.owly.api.model.TrendsLocation;
import com.daldezo.owly.api.model.User;
import com.daldezo.owly.data.StoreType;
import com.daldezo.owly.model.Response;
import com.daldezo.owly.model.Trend;
import com.daldezo.owly.model.TrendSet;

import java.util.List;

/**
 * The server store gives the places that have trends and their trends; the database store keeps
 * the trends each user has set up (the trends of interest being the selected ones).
 */
public interface TrendsDataStore {

    StoreType getType();

    Response<List<TrendsLocation>, Throwable> getAvailableTrends(User signedInUser);

    Response<List<com.daldezo.owly.api.model.Trend>, Throwable> getTrendsForPlace(User signedInUser, String placeId);

    Response<TrendSet, Throwable> getAllTrends(User signedInUser);

    Response<TrendSet, Throwable> getSelectedTrends(User signedInUser);

    Response<Trend, Throwable> addOrUpdateTrend(Trend trend, User signedInUser);

    Response<List<Trend>, Throwable> removeTrends(List<Trend> trends, User signedInUser);

}
