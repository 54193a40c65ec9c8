/*
 * Supplies an AuthDataStore by passing a Context from its provider to the AuthModule's
 * provideServerDataStore and refusing a null result.
 */
package com.daldezo.owly.di.modules;

import android.content.Context;

import com.daldezo.owly.data.auth.AuthDataStore;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AuthModule_ProvideServerDataStoreFactory implements Factory<AuthDataStore> {
    private final AuthModule module;

    private final Provider<Context> contextProvider;

    public AuthModule_ProvideServerDataStoreFactory(
            AuthModule module, Provider<Context> contextProvider) {
        this.module = module;
        this.contextProvider = contextProvider;
    }

    @Override
    public AuthDataStore get() {
        // Each call resolves the Context afresh and invokes the module again, so repeated calls
        // give the same store only if the module returns the same object.
        return Preconditions.checkNotNull(
                module.provideServerDataStore(contextProvider.get()),
                "Cannot return null from a non-@Nullable @Provides method");
    }

    /**
     * This does the same as the constructor, but lets wiring code build the factory through a
     * static call.
     */
    public static AuthModule_ProvideServerDataStoreFactory create(
            AuthModule module, Provider<Context> contextProvider) {
        return new AuthModule_ProvideServerDataStoreFactory(module, contextProvider);
    }

    /**
     * Static variant that takes the Context directly and applies the identical null check.
     */
    public static AuthDataStore provideServerDataStore(AuthModule instance, Context context) {
        return Preconditions.checkNotNull(
                instance.provideServerDataStore(context),
                "Cannot return null from a non-@Nullable @Provides method");
    }
}
