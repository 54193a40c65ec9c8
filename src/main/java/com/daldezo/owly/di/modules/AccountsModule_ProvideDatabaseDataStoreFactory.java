/*
 * Supplies an AccountsDataStore on demand: it resolves a Context from its provider and passes it
 * to the AccountsModule's provideDatabaseDataStore, and it rejects a null result.
 */
package com.daldezo.owly.di.modules;

import android.content.Context;

import com.daldezo.owly.data.accounts.AccountsDataStore;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AccountsModule_ProvideDatabaseDataStoreFactory implements Factory<AccountsDataStore> {
    /**
     * The module's provideDatabaseDataStore does the actual construction, and this class keeps no
     * result of its own, so each get() calls the module again.
     */
    private final AccountsModule module;

    private final Provider<Context> contextProvider;

    public AccountsModule_ProvideDatabaseDataStoreFactory(
            AccountsModule module, Provider<Context> contextProvider) {
        this.module = module;
        this.contextProvider = contextProvider;
    }

    @Override
    public AccountsDataStore get() {
        // The Context is fetched at call time, not at construction. If the module returns null,
        // Preconditions.checkNotNull throws a NullPointerException carrying this message.
        return Preconditions.checkNotNull(
                module.provideDatabaseDataStore(contextProvider.get()),
                "Cannot return null from a non-@Nullable @Provides method");
    }

    public static AccountsModule_ProvideDatabaseDataStoreFactory create(
            AccountsModule module, Provider<Context> contextProvider) {
        return new AccountsModule_ProvideDatabaseDataStoreFactory(module, contextProvider);
    }

    public static AccountsDataStore provideDatabaseDataStore(
            AccountsModule instance, Context context) {
        return Preconditions.checkNotNull(
                instance.provideDatabaseDataStore(context),
                "Cannot return null from a non-@Nullable @Provides method");
    }
}
