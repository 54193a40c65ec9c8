/*
 * Supplies a HiddenTweetsRepository: get() pulls a HiddenTweetsDataStore from its provider and
 * passes it to the HiddenTweetsModule's provideRepository, accepting only a non-null result.
 */
package com.daldezo.owly.di.modules;

import com.daldezo.owly.data.hiddentweets.HiddenTweetsDataStore;
import com.daldezo.owly.repositories.hiddentweets.HiddenTweetsRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class HiddenTweetsModule_ProvideRepositoryFactory
        implements Factory<HiddenTweetsRepository> {
    private final HiddenTweetsModule module;

    /**
     * This provider's get() runs inside this factory's get(), so how often the data store is built
     * depends on that provider's own behaviour.
     */
    private final Provider<HiddenTweetsDataStore> databaseDataStoreProvider;

    public HiddenTweetsModule_ProvideRepositoryFactory(
            HiddenTweetsModule module,
            Provider<HiddenTweetsDataStore> databaseDataStoreProvider) {
        this.module = module;
        this.databaseDataStoreProvider = databaseDataStoreProvider;
    }

    @Override
    public HiddenTweetsRepository get() {
        // Preconditions.checkNotNull returns the repository unchanged when it is present and
        // otherwise throws a NullPointerException with this message, so callers never receive null
        // from here.
        return Preconditions.checkNotNull(
                module.provideRepository(databaseDataStoreProvider.get()),
                "Cannot return null from a non-@Nullable @Provides method");
    }

    public static HiddenTweetsModule_ProvideRepositoryFactory create(
            HiddenTweetsModule module,
            Provider<HiddenTweetsDataStore> databaseDataStoreProvider) {
        return new HiddenTweetsModule_ProvideRepositoryFactory(module, databaseDataStoreProvider);
    }

    /**
     * Static form that takes an already built data store, for use where the providers are not
     * needed.
     */
    public static HiddenTweetsRepository provideRepository(
            HiddenTweetsModule instance, HiddenTweetsDataStore databaseDataStore) {
        return Preconditions.checkNotNull(
                instance.provideRepository(databaseDataStore),
                "Cannot return null from a non-@Nullable @Provides method");
    }
}
