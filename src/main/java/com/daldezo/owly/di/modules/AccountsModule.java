/*
 * Binds the accounts database store, built on the application context, and the repository over it,
 * one instance each per component. The store is bound without a qualifier, so the tweets and users
 * repositories receive this same instance.
 */
package com.daldezo.owly.di.modules;

import android.content.Context;

import com.daldezo.owly.data.accounts.AccountsDataStore;
import com.daldezo.owly.data.accounts.AccountsDatabaseDataStore;
import com.daldezo.owly.repositories.accounts.AccountsRepository;
import com.daldezo.owly.repositories.accounts.AccountsRepositoryImpl;

import javax.inject.Named;
import javax.inject.Singleton;

import dagger.Module;
import dagger.Provides;

@Module
public class AccountsModule {

    @Provides
    @Singleton
    AccountsDataStore provideDatabaseDataStore(final Context context) {
        return new AccountsDatabaseDataStore(context);
    }

    @Provides
    @Singleton
    @Named("repository")
    AccountsRepository provideRepository(final AccountsDataStore databaseDataStore) {
        return new AccountsRepositoryImpl(databaseDataStore);
    }

}
