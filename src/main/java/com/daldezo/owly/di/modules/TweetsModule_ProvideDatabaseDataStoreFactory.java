/*
 * Supplies a TweetsDataStore by passing a Context from its provider to the TweetsModule's
 * provideDatabaseDataStore, and it rejects a null result.
 */
package com.daldezo.owly.di.modules;

import android.content.Context;

import com.daldezo.owly.data.tweets.TweetsDataStore;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class TweetsModule_ProvideDatabaseDataStoreFactory implements Factory<TweetsDataStore> {
    private final TweetsModule module;

    /**
     * This provider is read only in get(), so construction needs no Context yet.
     */
    private final Provider<Context> contextProvider;

    public TweetsModule_ProvideDatabaseDataStoreFactory(
            TweetsModule module, Provider<Context> contextProvider) {
        this.module = module;
        this.contextProvider = contextProvider;
    }

    @Override
    public TweetsDataStore get() {
        // There is no caching here: each get() resolves the Context and calls the module again,
        // and a null store throws a NullPointerException carrying this message.
        return Preconditions.checkNotNull(
                module.provideDatabaseDataStore(contextProvider.get()),
                "Cannot return null from a non-@Nullable @Provides method");
    }

    public static TweetsModule_ProvideDatabaseDataStoreFactory create(
            TweetsModule module, Provider<Context> contextProvider) {
        return new TweetsModule_ProvideDatabaseDataStoreFactory(module, contextProvider);
    }

    /**
     * Static variant for callers that already hold the module and a Context, with the same null
     * check.
     */
    public static TweetsDataStore provideDatabaseDataStore(
            TweetsModule instance, Context context) {
        return Preconditions.checkNotNull(
                instance.provideDatabaseDataStore(context),
                "Cannot return null from a non-@Nullable @Provides method");
    }
}
