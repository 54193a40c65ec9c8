/*
 * Binds the settings database store, built on the application context, and the repository over it,
 * one instance each per component, exposed by the component's settingsRepository() under the
 * "repository" qualifier.
 */
package com.daldezo.owly.di.modules;

import android.content.Context;

import com.daldezo.owly.data.settings.SettingsDataStore;
import com.daldezo.owly.data.settings.SettingsDatabaseDataStore;
import com.daldezo.owly.repositories.settings.SettingsRepository;
import com.daldezo.owly.repositories.settings.SettingsRepositoryImpl;

import javax.inject.Named;
import javax.inject.Singleton;

import dagger.Module;
import dagger.Provides;

@Module
public class SettingsModule {

    @Provides
    @Singleton
    SettingsDataStore provideDatabaseDataStore(final Context context) {
        return new SettingsDatabaseDataStore(context);
    }

    @Provides
    @Singleton
    @Named("repository")
    SettingsRepository provideRepository(final SettingsDataStore databaseDataStore) {
        return new SettingsRepositoryImpl(databaseDataStore);
    }

}
