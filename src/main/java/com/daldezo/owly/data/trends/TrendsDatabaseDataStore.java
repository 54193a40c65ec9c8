/*
 * Per-user trend setup in the database. Reads and writes go through the old trends table, keyed by
 * the user's id. The server-only lookups of places and their trends answer as unsupported.
 */
package com.daldezo.owly.data.trends;

import android.content.Context;

import com.daldezo.owly.api.model.TrendsLocation;
import com.daldezo.owly.api.model.User;
import com.daldezo.owly.data.StoreType;
import com.daldezo.owly.data.util.DataStoreCommon;
import com.daldezo.owly.db.tables.concrete.sqlite.Database;
import com.daldezo.owly.db.tables.old.TrendsTableOld;
import com.daldezo.owly.model.Response;
import com.daldezo.owly.model.Trend;
import com.daldezo.owly.model.TrendSet;

import java.util.List;

public final class TrendsDatabaseDataStore implements TrendsDataStore {

    private final Context mContext;


    public TrendsDatabaseDataStore(final Context context) {
        // Only the application context is kept, so no shorter-lived context is held.
        mContext = context.getApplicationContext();
    }


    @Override
    public StoreType getType() {
        return StoreType.DATABASE;
    }

    @Override
    public Response<List<TrendsLocation>, Throwable> getAvailableTrends(final User signedInUser) {
        // Places with trends come only from the server store.
        return DataStoreCommon.unsupported("The available trends");
    }

    @Override
    public Response<List<com.daldezo.owly.api.model.Trend>, Throwable> getTrendsForPlace(final User signedInUser, final String placeId) {
        return DataStoreCommon.unsupported("The trends of a place");
    }

    @Override
    public Response<TrendSet, Throwable> getAllTrends(final User signedInUser) {
        // false asks for every trend the user has set up; getSelectedTrends passes true for the
        // selected ones only.
        return DataStoreCommon.of(() -> TrendsTableOld.getTrends(Database.init(mContext), signedInUser.getId(), false));
    }

    @Override
    public Response<TrendSet, Throwable> getSelectedTrends(final User signedInUser) {
        return DataStoreCommon.of(() -> TrendsTableOld.getTrends(Database.init(mContext), signedInUser.getId(), true));
    }

    @Override
    public Response<Trend, Throwable> addOrUpdateTrend(final Trend trend, final User signedInUser) {
        return DataStoreCommon.of(() -> {
            // Whatever the table call returns is ignored; the trend given is what the Response
            // carries.
            TrendsTableOld.addOrUpdateTrend(Database.init(mContext), trend, signedInUser.getId());
            return trend;
        });
    }

    @Override
    public Response<List<Trend>, Throwable> removeTrends(final List<Trend> trends, final User signedInUser) {
        return DataStoreCommon.of(() -> {
            // As with adding, the result is the same list passed in, not a re-read of the table.
            TrendsTableOld.removeTrends(Database.init(mContext), trends, signedInUser.getId());
            return trends;
        });
    }

}
