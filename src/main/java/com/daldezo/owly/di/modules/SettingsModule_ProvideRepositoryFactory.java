/*
 * Supplies a SettingsRepository by taking a SettingsDataStore from its provider and giving it to
 * the SettingsModule's provideRepository, which must not return null.
 */
package com.daldezo.owly.di.modules;

import com.daldezo.owly.data.settings.SettingsDataStore;
import com.daldezo.owly.repositories.settings.SettingsRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class SettingsModule_ProvideRepositoryFactory implements Factory<SettingsRepository> {
    private final SettingsModule module;

    /**
     * This provider is queried lazily in get(), so constructing the factory does not build the
     * data store.
     */
    private final Provider<SettingsDataStore> databaseDataStoreProvider;

    public SettingsModule_ProvideRepositoryFactory(
            SettingsModule module, Provider<SettingsDataStore> databaseDataStoreProvider) {
        this.module = module;
        this.databaseDataStoreProvider = databaseDataStoreProvider;
    }

    @Override
    public SettingsRepository get() {
        // The argument is resolved first, then the module is called. Preconditions.checkNotNull
        // throws a NullPointerException with this message if the repository is null, and otherwise
        // returns it as is.
        return Preconditions.checkNotNull(
                module.provideRepository(databaseDataStoreProvider.get()),
                "Cannot return null from a non-@Nullable @Provides method");
    }

    public static SettingsModule_ProvideRepositoryFactory create(
            SettingsModule module, Provider<SettingsDataStore> databaseDataStoreProvider) {
        return new SettingsModule_ProvideRepositoryFactory(module, databaseDataStoreProvider);
    }

    /**
     * Static path for a caller that already has a data store, with the same null rule.
     */
    public static SettingsRepository provideRepository(
            SettingsModule instance, SettingsDataStore databaseDataStore) {
        return Preconditions.checkNotNull(
                instance.provideRepository(databaseDataStore),
                "Cannot return null from a non-@Nullable @Provides method");
    }
}
