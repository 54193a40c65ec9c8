/*
 * Supplies a TrendsDataStore by passing a Context from its provider to the TrendsModule's
 * provideServerDataStore, and it refuses a null result.
 */
package com.daldezo.owly.di.modules;

import android.content.Context;

import com.daldezo.owly.data.trends.TrendsDataStore;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class TrendsModule_ProvideServerDataStoreFactory implements Factory<TrendsDataStore> {
    private final TrendsModule module;

    /**
     * This provider is resolved only inside get(), so the Context need not exist when the factory
     * is built.
     */
    private final Provider<Context> contextProvider;

    public TrendsModule_ProvideServerDataStoreFactory(
            TrendsModule module, Provider<Context> contextProvider) {
        this.module = module;
        this.contextProvider = contextProvider;
    }

    @Override
    public TrendsDataStore get() {
        // This calls provideServerDataStore, not provideDatabaseDataStore, and that choice is what
        // separates its product from the other TrendsDataStore factory's.
        return Preconditions.checkNotNull(
                module.provideServerDataStore(contextProvider.get()),
                "Cannot return null from a non-@Nullable @Provides method");
    }

    public static TrendsModule_ProvideServerDataStoreFactory create(
            TrendsModule module, Provider<Context> contextProvider) {
        return new TrendsModule_ProvideServerDataStoreFactory(module, contextProvider);
    }

    /**
     * Static variant that takes the Context directly and applies the same null check.
     */
    public static TrendsDataStore provideServerDataStore(TrendsModule instance, Context context) {
        return Preconditions.checkNotNull(
                instance.provideServerDataStore(context),
                "Cannot return null from a non-@Nullable @Provides method");
    }
}
