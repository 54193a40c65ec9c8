/*
 * Supplies a BlockedWordsDataStore on demand: get() resolves a Context through its provider and
 * hands it to the BlockedWordsModule's provideDatabaseDataStore, throwing if that returns null.
 */
package com.daldezo.owly.di.modules;

import android.content.Context;

import com.daldezo.owly.data.blockedwords.BlockedWordsDataStore;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class BlockedWordsModule_ProvideDatabaseDataStoreFactory
        implements Factory<BlockedWordsDataStore> {
    private final BlockedWordsModule module;

    /**
     * The field holds a Provider rather than a Context, so the Context is only obtained when a
     * data store is actually requested.
     */
    private final Provider<Context> contextProvider;

    public BlockedWordsModule_ProvideDatabaseDataStoreFactory(
            BlockedWordsModule module, Provider<Context> contextProvider) {
        this.module = module;
        this.contextProvider = contextProvider;
    }

    @Override
    public BlockedWordsDataStore get() {
        return Preconditions.checkNotNull(
                module.provideDatabaseDataStore(contextProvider.get()),
                "Cannot return null from a non-@Nullable @Provides method");
    }

    public static BlockedWordsModule_ProvideDatabaseDataStoreFactory create(
            BlockedWordsModule module, Provider<Context> contextProvider) {
        return new BlockedWordsModule_ProvideDatabaseDataStoreFactory(module, contextProvider);
    }

    /**
     * Static entry point for callers that already hold the module and a Context. It throws the
     * same NullPointerException on a null result as get().
     */
    public static BlockedWordsDataStore provideDatabaseDataStore(
            BlockedWordsModule instance, Context context) {
        return Preconditions.checkNotNull(
                instance.provideDatabaseDataStore(context),
                "Cannot return null from a non-@Nullable @Provides method");
    }
}
