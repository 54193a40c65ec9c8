/*
 * Binds a server and a database trends store, each built from the application context and kept
 * once per component, plus the trends repository. Both stores share the TrendsDataStore type, so
 * the "server" and "database" qualifiers decide which one a parameter receives; without them
 * Dagger would report the type as bound twice.
 */
package com.daldezo.owly.di.modules;

import android.content.Context;

import com.daldezo.owly.data.trends.TrendsDataStore;
import com.daldezo.owly.data.trends.TrendsDatabaseDataStore;
import com.daldezo.owly.data.trends.TrendsServerDataStore;
import com.daldezo.owly.repositories.trends.TrendsRepository;
import com.daldezo.owly.repositories.trends.TrendsRepositoryImpl;
import com.daldezo.owly.util.providers.network.NetworkStateProvider;

import javax.inject.Named;
import javax.inject.Singleton;

import dagger.Module;
import dagger.Provides;

@Module
public class TrendsModule {

    @Provides
    @Singleton
    @Named("server")
    TrendsDataStore provideServerDataStore(final Context context) {
        return new TrendsServerDataStore(context);
    }

    @Provides
    @Singleton
    @Named("database")
    TrendsDataStore provideDatabaseDataStore(final Context context) {
        return new TrendsDatabaseDataStore(context);
    }

    /**
     * The trends a user sets up are kept in the database only; the server's trends reach the
     * trends screen through its own store.
     */
    @Provides
    @Singleton
    @Named("repository")
    TrendsRepository provideRepository(@Named("server") final TrendsDataStore serverDataStore,
                                       @Named("database") final TrendsDataStore databaseDataStore,
                                       final NetworkStateProvider networkStateProvider) {
        return new TrendsRepositoryImpl(databaseDataStore);
    }

}
