/*
 * Supplies an AccountsRepository by first getting an AccountsDataStore from its provider and then
 * handing it to the AccountsModule's provideRepository, so the repository is built on whatever the
 * data store binding yields.
 */
package com.daldezo.owly.di.modules;

import com.daldezo.owly.data.accounts.AccountsDataStore;
import com.daldezo.owly.repositories.accounts.AccountsRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AccountsModule_ProvideRepositoryFactory implements Factory<AccountsRepository> {
    private final AccountsModule module;

    /**
     * This provider is resolved inside get(), so the data store is only requested when a
     * repository is.
     */
    private final Provider<AccountsDataStore> databaseDataStoreProvider;

    public AccountsModule_ProvideRepositoryFactory(
            AccountsModule module, Provider<AccountsDataStore> databaseDataStoreProvider) {
        this.module = module;
        this.databaseDataStoreProvider = databaseDataStoreProvider;
    }

    @Override
    public AccountsRepository get() {
        return Preconditions.checkNotNull(
                module.provideRepository(databaseDataStoreProvider.get()),
                "Cannot return null from a non-@Nullable @Provides method");
    }

    public static AccountsModule_ProvideRepositoryFactory create(
            AccountsModule module, Provider<AccountsDataStore> databaseDataStoreProvider) {
        return new AccountsModule_ProvideRepositoryFactory(module, databaseDataStoreProvider);
    }

    /**
     * This static path is for callers that already hold a data store. It skips the providers but
     * keeps the same non-null rule, throwing NullPointerException instead of returning null.
     */
    public static AccountsRepository provideRepository(
            AccountsModule instance, AccountsDataStore databaseDataStore) {
        return Preconditions.checkNotNull(
                instance.provideRepository(databaseDataStore),
                "Cannot return null from a non-@Nullable @Provides method");
    }
}
