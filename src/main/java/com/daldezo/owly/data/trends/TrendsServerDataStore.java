/*
 * Server side of trends. Each request first reads the signed-in user's credentials from the
 * accounts database store, then asks the trends repository of the shared TwitterAPI instance
 * inside DataStoreCommon.of. The trends a user has set up are kept only in the database store, so
 * those methods answer as unsupported.
 */
package com.daldezo.owly.data.trends;

import android.content.Context;

import com.daldezo.owly.api.TwitterAPI;
import com.daldezo.owly.api.model.TrendsLocation;
import com.daldezo.owly.api.model.User;
import com.daldezo.owly.data.StoreType;
import com.daldezo.owly.data.accounts.AccountsDatabaseDataStore;
import com.daldezo.owly.data.util.DataStoreCommon;
import com.daldezo.owly.model.Response;
import com.daldezo.owly.model.Trend;
import com.daldezo.owly.model.TrendSet;

import java.util.List;

/**
 * The trends as the server gives them, asked for with the signed-in user's credentials.
 */
public final class TrendsServerDataStore implements TrendsDataStore {

    private final AccountsDatabaseDataStore mAccountsDataStore;


    public TrendsServerDataStore(final Context context) {
        // The accounts store is built once per trends store and reused for every credentials
        // lookup.
        mAccountsDataStore = new AccountsDatabaseDataStore(context);
    }


    @Override
    public StoreType getType() {
        return StoreType.SERVER;
    }

    @Override
    public Response<List<TrendsLocation>, Throwable> getAvailableTrends(final User signedInUser) {
        // getResult unwraps the credentials Response; it runs inside the lambda, so the lookup
        // happens on each call, not at construction.
        return DataStoreCommon.of(() -> TwitterAPI.getInstance().getTrendsRepository().getAvailableTrends(mAccountsDataStore.getCredentials(signedInUser).getResult()));
    }

    @Override
    public Response<List<com.daldezo.owly.api.model.Trend>, Throwable> getTrendsForPlace(final User signedInUser, final String placeId) {
        // placeId is passed through unchanged to pick the place whose trends are fetched.
        return DataStoreCommon.of(() -> TwitterAPI.getInstance().getTrendsRepository().getTrendsForPlace(mAccountsDataStore.getCredentials(signedInUser).getResult(), placeId));
    }

    @Override
    public Response<TrendSet, Throwable> getAllTrends(final User signedInUser) {
        return DataStoreCommon.unsupported("The trends set up by the user");
    }

    @Override
    public Response<TrendSet, Throwable> getSelectedTrends(final User signedInUser) {
        return DataStoreCommon.unsupported("The trends set up by the user");
    }

    @Override
    public Response<Trend, Throwable> addOrUpdateTrend(final Trend trend, final User signedInUser) {
        // Trend setup is a local matter, kept by the database store.
        return DataStoreCommon.unsupported("Setting up a trend");
    }

    @Override
    public Response<List<Trend>, Throwable> removeTrends(final List<Trend> trends, final User signedInUser) {
        return DataStoreCommon.unsupported("Setting up a trend");
    }

}
