/*
 * Forwards each reading call to the database store for the given signed-in user. The asynchronous
 * methods defer the store call into a Single that runs it on subscribe, once per subscriber.
 */
package com.daldezo.owly.repositories.readings;

import com.daldezo.owly.api.model.User;
import com.daldezo.owly.data.readings.ReadingsDataStore;
import com.daldezo.owly.model.Readings;
import com.daldezo.owly.model.Response;

import io.reactivex.Single;

public final class ReadingsRepositoryImpl implements ReadingsRepository {

    private final ReadingsDataStore mDatabaseDataStore;


    public ReadingsRepositoryImpl(final ReadingsDataStore databaseDataStore) {
        mDatabaseDataStore = databaseDataStore;
    }


    @Override
    public Single<Response<Readings, Throwable>> getReadings(final User signedInUser) {
        // Delegates to getReadingsSync rather than to the store, so both reads share one path.
        return Single.fromCallable(() -> getReadingsSync(signedInUser));
    }

    @Override
    public Response<Readings, Throwable> getReadingsSync(final User signedInUser) {
        return mDatabaseDataStore.getReadings(signedInUser);
    }

    @Override
    public Single<Response<Boolean, Throwable>> addReading(final User targetUser, final User signedInUser) {
        // The Boolean answer is whatever the store reports; no check of either user is made here.
        return Single.fromCallable(() -> mDatabaseDataStore.addReading(targetUser, signedInUser));
    }

    @Override
    public Single<Response<Boolean, Throwable>> removeReading(final User targetUser, final User signedInUser) {
        return Single.fromCallable(() -> mDatabaseDataStore.removeReading(targetUser, signedInUser));
    }

}
