/*
 * Supplies a SettingsDataStore by handing a Context, resolved from its provider on each get(), to
 * the SettingsModule's provideDatabaseDataStore, and it refuses a null result.
 */
package com.daldezo.owly.di.modules;

import android.content.Context;

import com.daldezo.owly.data.settings.SettingsDataStore;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class SettingsModule_ProvideDatabaseDataStoreFactory implements Factory<SettingsDataStore> {
    private final SettingsModule module;

    private final Provider<Context> contextProvider;

    public SettingsModule_ProvideDatabaseDataStoreFactory(
            SettingsModule module, Provider<Context> contextProvider) {
        this.module = module;
        this.contextProvider = contextProvider;
    }

    @Override
    public SettingsDataStore get() {
        // Each call goes back to the module, so repeated calls give the same store only if the
        // module returns the same object.
        return Preconditions.checkNotNull(
                module.provideDatabaseDataStore(contextProvider.get()),
                "Cannot return null from a non-@Nullable @Provides method");
    }

    public static SettingsModule_ProvideDatabaseDataStoreFactory create(
            SettingsModule module, Provider<Context> contextProvider) {
        return new SettingsModule_ProvideDatabaseDataStoreFactory(module, contextProvider);
    }

    /**
     * Static variant that takes the Context directly and throws the same NullPointerException on a
     * null result.
     */
    public static SettingsDataStore provideDatabaseDataStore(
            SettingsModule instance, Context context) {
        return Preconditions.checkNotNull(
                instance.provideDatabaseDataStore(context),
                "Cannot return null from a non-@Nullable @Provides method");
    }
}
