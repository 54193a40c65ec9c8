/*
 * Forwards the trend calls to the database store for the given signed-in user. The two reads are
 * synchronous only and run on the caller's thread. Adding, updating and removing are deferred into
 * Singles that touch the store on subscribe.
 */
package com.daldezo.owly.repositories.trends;

import com.daldezo.owly.api.model.User;
import com.daldezo.owly.data.trends.TrendsDataStore;
import com.daldezo.owly.model.Response;
import com.daldezo.owly.model.Trend;
import com.daldezo.owly.model.TrendSet;

import java.util.List;

import io.reactivex.Single;

/**
 * The trends a user has set up live in the database store.
 */
public final class TrendsRepositoryImpl implements TrendsRepository {

    private final TrendsDataStore mDatabaseDataStore;


    public TrendsRepositoryImpl(final TrendsDataStore databaseDataStore) {
        mDatabaseDataStore = databaseDataStore;
    }


    @Override
    public Response<TrendSet, Throwable> getAllTrendsSync(final User signedInUser) {
        // All trends and the selected ones come from separate store queries; no filtering is done
        // here.
        return mDatabaseDataStore.getAllTrends(signedInUser);
    }

    @Override
    public Response<TrendSet, Throwable> getSelectedTrendsSync(final User signedInUser) {
        return mDatabaseDataStore.getSelectedTrends(signedInUser);
    }

    @Override
    public Single<Response<Trend, Throwable>> addOrUpdateTrend(final Trend trend, final User signedInUser) {
        // Whether the trend is added or updated is decided by the store.
        return Single.fromCallable(() -> mDatabaseDataStore.addOrUpdateTrend(trend, signedInUser));
    }

    @Override
    public Single<Response<List<Trend>, Throwable>> removeTrends(final List<Trend> trends, final User signedInUser) {
        return Single.fromCallable(() -> mDatabaseDataStore.removeTrends(trends, signedInUser));
    }

}
