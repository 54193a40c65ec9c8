/*
 * Supplies an AuthRepository by getting an AuthDataStore and a NetworkStateProvider from their
 * providers and passing both to the AuthModule's provideRepository. The factory holds only the
 * module and the two providers, so every get() repeats the whole chain.
 */
package com.daldezo.owly.di.modules;

import com.daldezo.owly.data.auth.AuthDataStore;
import com.daldezo.owly.repositories.auth.AuthRepository;
import com.daldezo.owly.util.providers.network.NetworkStateProvider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AuthModule_ProvideRepositoryFactory implements Factory<AuthRepository> {
    private final AuthModule module;

    private final Provider<AuthDataStore> serverDataStoreProvider;

    /**
     * Despite its name, this field is the javax.inject Provider that yields the
     * NetworkStateProvider instance passed as the second argument.
     */
    private final Provider<NetworkStateProvider> networkStateProvider;

    public AuthModule_ProvideRepositoryFactory(
            AuthModule module,
            Provider<AuthDataStore> serverDataStoreProvider,
            Provider<NetworkStateProvider> networkStateProvider) {
        this.module = module;
        this.serverDataStoreProvider = serverDataStoreProvider;
        this.networkStateProvider = networkStateProvider;
    }

    @Override
    public AuthRepository get() {
        // Java evaluates arguments left to right, so the data store is requested before the
        // network state provider. A null repository triggers a NullPointerException with this
        // message.
        return Preconditions.checkNotNull(
                module.provideRepository(serverDataStoreProvider.get(), networkStateProvider.get()),
                "Cannot return null from a non-@Nullable @Provides method");
    }

    public static AuthModule_ProvideRepositoryFactory create(
            AuthModule module,
            Provider<AuthDataStore> serverDataStoreProvider,
            Provider<NetworkStateProvider> networkStateProvider) {
        return new AuthModule_ProvideRepositoryFactory(
                module, serverDataStoreProvider, networkStateProvider);
    }

    public static AuthRepository provideRepository(
            AuthModule instance,
            AuthDataStore serverDataStore,
            NetworkStateProvider networkStateProvider) {
        return Preconditions.checkNotNull(
                instance.provideRepository(serverDataStore, networkStateProvider),
                "Cannot return null from a non-@Nullable @Provides method");
    }
}
