/*
 * Keeps the app settings in a database store. Each read and save exists synchronously, and also as
 * a deferred Single built on the synchronous method. getOrDefaultSync layers a fallback on the
 * plain read.
 */
package com.daldezo.owly.repositories.settings;

import com.daldezo.owly.data.settings.SettingsDataStore;
import com.daldezo.owly.model.AppSettings;
import com.daldezo.owly.model.Response;
import com.daldezo.owly.model.Responses;
import com.daldezo.owly.util.extensions.ResponseExtensions;

import io.reactivex.Single;

public final class SettingsRepositoryImpl implements SettingsRepository {

    private final SettingsDataStore mDatabaseDataStore;


    public SettingsRepositoryImpl(final SettingsDataStore databaseDataStore) {
        mDatabaseDataStore = databaseDataStore;
    }


    @Override
    public Single<Response<AppSettings, Throwable>> get() {
        return Single.fromCallable(this::getSync);
    }

    @Override
    public Response<AppSettings, Throwable> getSync() {
        return mDatabaseDataStore.getSettings();
    }

    @Override
    public Response<AppSettings, Throwable> getOrDefaultSync() {
        final Response<AppSettings, Throwable> response = getSync();
        // A failed read, or a response without settings as isErroneousOrNullResponse judges it, is
        // replaced by a success holding the store's default settings. Callers of this method are
        // therefore not handed the read's error.
        return (ResponseExtensions.isErroneousOrNullResponse(response) ? Responses.result(mDatabaseDataStore.getDefaultSettings()) : response);
    }

    @Override
    public Single<Response<AppSettings, Throwable>> save(final AppSettings settings) {
        // Defers saveSync, so the save happens on subscribe and is repeated for each subscriber.
        return Single.fromCallable(() -> saveSync(settings));
    }

    @Override
    public Response<AppSettings, Throwable> saveSync(final AppSettings settings) {
        return mDatabaseDataStore.saveSettings(settings);
    }

}
