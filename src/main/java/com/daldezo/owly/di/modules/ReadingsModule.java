/*
 * Binds the readings database store, built on the application context, and the repository over it,
 * one instance each per component, exposed by the component's readingsRepository() under the
 * "repository" qualifier.
 */
package com.daldezo.owly.di.modules;

import android.content.Context;

import com.daldezo.owly.data.readings.ReadingsDataStore;
import com.daldezo.owly.data.readings.ReadingsDatabaseDataStore;
import com.daldezo.owly.repositories.readings.ReadingsRepository;
import com.daldezo.owly.repositories.readings.ReadingsRepositoryImpl;

import javax.inject.Named;
import javax.inject.Singleton;

import dagger.Module;
import dagger.Provides;

@Module
public class ReadingsModule {

    @Provides
    @Singleton
    ReadingsDataStore provideDatabaseDataStore(final Context context) {
        return new ReadingsDatabaseDataStore(context);
    }

    @Provides
    @Singleton
    @Named("repository")
    ReadingsRepository provideRepository(final ReadingsDataStore databaseDataStore) {
        return new ReadingsRepositoryImpl(databaseDataStore);
    }

}
