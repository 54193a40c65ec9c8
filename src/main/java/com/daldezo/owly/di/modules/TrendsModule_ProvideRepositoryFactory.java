/*
 * Supplies a TrendsRepository from three dependencies: two TrendsDataStore instances, from the
 * server and database providers, and a NetworkStateProvider. get() resolves all three and passes
 * them in that order to the TrendsModule's provideRepository, then rejects a null result. Each
 * get() repeats the whole chain.
 */
package com.daldezo.owly.di.modules;

import com.daldezo.owly.data.trends.TrendsDataStore;
import com.daldezo.owly.repositories.trends.TrendsRepository;
import com.daldezo.owly.util.providers.network.NetworkStateProvider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class TrendsModule_ProvideRepositoryFactory implements Factory<TrendsRepository> {
    private final TrendsModule module;

    private final Provider<TrendsDataStore> serverDataStoreProvider;

    /**
     * This field has the same type as serverDataStoreProvider, so swapping the two in the
     * constructor or in create would still compile but would hand each store to the wrong
     * parameter.
     */
    private final Provider<TrendsDataStore> databaseDataStoreProvider;

    private final Provider<NetworkStateProvider> networkStateProvider;

    public TrendsModule_ProvideRepositoryFactory(
            TrendsModule module,
            Provider<TrendsDataStore> serverDataStoreProvider,
            Provider<TrendsDataStore> databaseDataStoreProvider,
            Provider<NetworkStateProvider> networkStateProvider) {
        this.module = module;
        this.serverDataStoreProvider = serverDataStoreProvider;
        this.databaseDataStoreProvider = databaseDataStoreProvider;
        this.networkStateProvider = networkStateProvider;
    }

    @Override
    public TrendsRepository get() {
        // Arguments are evaluated left to right: the server store, then the database store, then
        // the network state provider. Their position, not their type, decides which store the
        // module receives in each slot.
        return Preconditions.checkNotNull(
                module.provideRepository(
                        serverDataStoreProvider.get(),
                        databaseDataStoreProvider.get(),
                        networkStateProvider.get()),
                "Cannot return null from a non-@Nullable @Provides method");
    }

    public static TrendsModule_ProvideRepositoryFactory create(
            TrendsModule module,
            Provider<TrendsDataStore> serverDataStoreProvider,
            Provider<TrendsDataStore> databaseDataStoreProvider,
            Provider<NetworkStateProvider> networkStateProvider) {
        return new TrendsModule_ProvideRepositoryFactory(
                module, serverDataStoreProvider, databaseDataStoreProvider, networkStateProvider);
    }

    /**
     * Static form that takes already resolved dependencies in the same positional order and throws
     * the same NullPointerException on null.
     */
    public static TrendsRepository provideRepository(
            TrendsModule instance,
            TrendsDataStore serverDataStore,
            TrendsDataStore databaseDataStore,
            NetworkStateProvider networkStateProvider) {
        return Preconditions.checkNotNull(
                instance.provideRepository(serverDataStore, databaseDataStore, networkStateProvider),
                "Cannot return null from a non-@Nullable @Provides method");
    }
}
