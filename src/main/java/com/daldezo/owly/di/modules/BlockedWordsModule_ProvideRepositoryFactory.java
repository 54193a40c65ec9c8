/*
 * Supplies a BlockedWordsRepository in two steps: a BlockedWordsDataStore is taken from its
 * provider, then passed to the BlockedWordsModule's provideRepository, whose result must not be
 * null.
 */
package com.daldezo.owly.di.modules;

import com.daldezo.owly.data.blockedwords.BlockedWordsDataStore;
import com.daldezo.owly.repositories.blockedwords.BlockedWordsRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class BlockedWordsModule_ProvideRepositoryFactory
        implements Factory<BlockedWordsRepository> {
    private final BlockedWordsModule module;

    private final Provider<BlockedWordsDataStore> databaseDataStoreProvider;

    public BlockedWordsModule_ProvideRepositoryFactory(
            BlockedWordsModule module, Provider<BlockedWordsDataStore> databaseDataStoreProvider) {
        this.module = module;
        this.databaseDataStoreProvider = databaseDataStoreProvider;
    }

    @Override
    public BlockedWordsRepository get() {
        // The data store is requested on every call, before the module method runs, so if that
        // provider throws, no repository is built. A null return ends in a NullPointerException
        // with this message.
        return Preconditions.checkNotNull(
                module.provideRepository(databaseDataStoreProvider.get()),
                "Cannot return null from a non-@Nullable @Provides method");
    }

    public static BlockedWordsModule_ProvideRepositoryFactory create(
            BlockedWordsModule module, Provider<BlockedWordsDataStore> databaseDataStoreProvider) {
        // Builds a new factory on each call, holding only the module and provider references
        // passed in.
        return new BlockedWordsModule_ProvideRepositoryFactory(module, databaseDataStoreProvider);
    }

    public static BlockedWordsRepository provideRepository(
            BlockedWordsModule instance, BlockedWordsDataStore databaseDataStore) {
        return Preconditions.checkNotNull(
                instance.provideRepository(databaseDataStore),
                "Cannot return null from a non-@Nullable @Provides method");
    }
}
