/*
 * Supplies a ReadingsDataStore by giving a Context, obtained from its provider when get() runs, to
 * the ReadingsModule's provideDatabaseDataStore, and it rejects a null result.
 */
package com.daldezo.owly.di.modules;

import android.content.Context;

import com.daldezo.owly.data.readings.ReadingsDataStore;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ReadingsModule_ProvideDatabaseDataStoreFactory implements Factory<ReadingsDataStore> {
    private final ReadingsModule module;

    /**
     * This provider is queried only inside get(), so building the factory does not require a
     * Context to be available yet.
     */
    private final Provider<Context> contextProvider;

    public ReadingsModule_ProvideDatabaseDataStoreFactory(
            ReadingsModule module, Provider<Context> contextProvider) {
        this.module = module;
        this.contextProvider = contextProvider;
    }

    @Override
    public ReadingsDataStore get() {
        // If the module returns null, this throws a NullPointerException with this message rather
        // than passing null on to whatever needs the store.
        return Preconditions.checkNotNull(
                module.provideDatabaseDataStore(contextProvider.get()),
                "Cannot return null from a non-@Nullable @Provides method");
    }

    public static ReadingsModule_ProvideDatabaseDataStoreFactory create(
            ReadingsModule module, Provider<Context> contextProvider) {
        return new ReadingsModule_ProvideDatabaseDataStoreFactory(module, contextProvider);
    }

    /**
     * Static variant that takes the Context directly and applies the same check.
     */
    public static ReadingsDataStore provideDatabaseDataStore(
            ReadingsModule instance, Context context) {
        return Preconditions.checkNotNull(
                instance.provideDatabaseDataStore(context),
                "Cannot return null from a non-@Nullable @Provides method");
    }
}
