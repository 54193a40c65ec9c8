/*
 * Supplies a TrendsDataStore by passing a Context from its provider to the TrendsModule's
 * provideDatabaseDataStore, and it rejects a null result.
 */
package com.daldezo.owly.di.modules;

import android.content.Context;

import com.daldezo.owly.data.trends.TrendsDataStore;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * This factory produces the same type as the one that calls provideServerDataStore, so the two are
 * told apart by which factory is wired where, not by type.
 */
public final class TrendsModule_ProvideDatabaseDataStoreFactory implements Factory<TrendsDataStore> {
    private final TrendsModule module;

    private final Provider<Context> contextProvider;

    public TrendsModule_ProvideDatabaseDataStoreFactory(
            TrendsModule module, Provider<Context> contextProvider) {
        this.module = module;
        this.contextProvider = contextProvider;
    }

    @Override
    public TrendsDataStore get() {
        // The Context is resolved at call time, and a null store ends in a NullPointerException
        // with this message.
        return Preconditions.checkNotNull(
                module.provideDatabaseDataStore(contextProvider.get()),
                "Cannot return null from a non-@Nullable @Provides method");
    }

    public static TrendsModule_ProvideDatabaseDataStoreFactory create(
            TrendsModule module, Provider<Context> contextProvider) {
        return new TrendsModule_ProvideDatabaseDataStoreFactory(module, contextProvider);
    }

    public static TrendsDataStore provideDatabaseDataStore(
            TrendsModule instance, Context context) {
        return Preconditions.checkNotNull(
                instance.provideDatabaseDataStore(context),
                "Cannot return null from a non-@Nullable @Provides method");
    }
}
