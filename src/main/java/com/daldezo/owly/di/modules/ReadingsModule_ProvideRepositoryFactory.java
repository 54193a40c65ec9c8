/*
 * Supplies a ReadingsRepository by fetching a ReadingsDataStore from its provider and passing it
 * to the ReadingsModule's provideRepository, and it requires a non-null result.
 */
package com.daldezo.owly.di.modules;

import com.daldezo.owly.data.readings.ReadingsDataStore;
import com.daldezo.owly.repositories.readings.ReadingsRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ReadingsModule_ProvideRepositoryFactory implements Factory<ReadingsRepository> {
    private final ReadingsModule module;

    /**
     * This provider is only read in get(); the factory stores no data store of its own.
     */
    private final Provider<ReadingsDataStore> databaseDataStoreProvider;

    public ReadingsModule_ProvideRepositoryFactory(
            ReadingsModule module, Provider<ReadingsDataStore> databaseDataStoreProvider) {
        this.module = module;
        this.databaseDataStoreProvider = databaseDataStoreProvider;
    }

    @Override
    public ReadingsRepository get() {
        // The data store is resolved first and the module call follows. A null repository causes a
        // NullPointerException with this message.
        return Preconditions.checkNotNull(
                module.provideRepository(databaseDataStoreProvider.get()),
                "Cannot return null from a non-@Nullable @Provides method");
    }

    public static ReadingsModule_ProvideRepositoryFactory create(
            ReadingsModule module, Provider<ReadingsDataStore> databaseDataStoreProvider) {
        return new ReadingsModule_ProvideRepositoryFactory(module, databaseDataStoreProvider);
    }

    /**
     * Static entry that takes a ready data store, bypassing the provider but keeping the null
     * check.
     */
    public static ReadingsRepository provideRepository(
            ReadingsModule instance, ReadingsDataStore databaseDataStore) {
        return Preconditions.checkNotNull(
                instance.provideRepository(databaseDataStore),
                "Cannot return null from a non-@Nullable @Provides method");
    }
}
