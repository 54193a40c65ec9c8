/*
 * Supplies a HiddenTweetsDataStore by passing a Context, resolved from its provider at call time,
 * to the HiddenTweetsModule's provideDatabaseDataStore, and it rejects a null result.
 */
package com.daldezo.owly.di.modules;

import android.content.Context;

import com.daldezo.owly.data.hiddentweets.HiddenTweetsDataStore;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class HiddenTweetsModule_ProvideDatabaseDataStoreFactory
        implements Factory<HiddenTweetsDataStore> {
    private final HiddenTweetsModule module;

    private final Provider<Context> contextProvider;

    public HiddenTweetsModule_ProvideDatabaseDataStoreFactory(
            HiddenTweetsModule module, Provider<Context> contextProvider) {
        this.module = module;
        this.contextProvider = contextProvider;
    }

    @Override
    public HiddenTweetsDataStore get() {
        // There is no caching here: every get() fetches a Context and calls the module again, so
        // repeated calls share one store only if the module itself returns the same object.
        return Preconditions.checkNotNull(
                module.provideDatabaseDataStore(contextProvider.get()),
                "Cannot return null from a non-@Nullable @Provides method");
    }

    public static HiddenTweetsModule_ProvideDatabaseDataStoreFactory create(
            HiddenTweetsModule module, Provider<Context> contextProvider) {
        return new HiddenTweetsModule_ProvideDatabaseDataStoreFactory(module, contextProvider);
    }

    /**
     * Same construction and null check as get(), for callers that pass the Context themselves.
     */
    public static HiddenTweetsDataStore provideDatabaseDataStore(
            HiddenTweetsModule instance, Context context) {
        return Preconditions.checkNotNull(
                instance.provideDatabaseDataStore(context),
                "Cannot return null from a non-@Nullable @Provides method");
    }
}
