/*
 * Binds the authentication server store and the repository over it, one instance each per
 * component. The repository also takes a NetworkStateProvider from the graph; the store is bound
 * unqualified, so the repository's store parameter resolves to the one built here.
 */
package com.daldezo.owly.di.modules;

import android.content.Context;

import com.daldezo.owly.data.auth.AuthDataStore;
import com.daldezo.owly.data.auth.AuthServerDataStore;
import com.daldezo.owly.repositories.auth.AuthRepository;
import com.daldezo.owly.repositories.auth.AuthRepositoryImpl;
import com.daldezo.owly.util.providers.network.NetworkStateProvider;

import javax.inject.Named;
import javax.inject.Singleton;

import dagger.Module;
import dagger.Provides;

@Module
public class AuthModule {

    /**
     * The server store needs no context; the parameter keeps the binding's shape.
     */
    @Provides
    @Singleton
    AuthDataStore provideServerDataStore(final Context context) {
        return new AuthServerDataStore();
    }

    @Provides
    @Singleton
    @Named("repository")
    AuthRepository provideRepository(final AuthDataStore serverDataStore, final NetworkStateProvider networkStateProvider) {
        return new AuthRepositoryImpl(serverDataStore, networkStateProvider);
    }

}
