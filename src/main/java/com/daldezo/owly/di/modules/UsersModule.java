/*
 * Binds a server and a database users store, told apart by qualifier since they share a type, and
 * a singleton repository that combines both with the AccountsDataStore bound in AccountsModule.
 */
package com.daldezo.owly.di.modules;

import android.content.Context;

import com.daldezo.owly.data.accounts.AccountsDataStore;
import com.daldezo.owly.data.users.UsersDataStore;
import com.daldezo.owly.data.users.UsersDatabaseDataStore;
import com.daldezo.owly.data.users.UsersServerDataStore;
import com.daldezo.owly.repositories.users.UsersRepository;
import com.daldezo.owly.repositories.users.UsersRepositoryImpl;

import javax.inject.Named;
import javax.inject.Singleton;

import dagger.Module;
import dagger.Provides;

@Module
public class UsersModule {

    /**
     * Unscoped, unlike the other bindings here: every injection of the server store builds a new
     * one, and the singleton repository keeps the instance it received when first built.
     */
    @Provides
    @Named("server")
    UsersDataStore provideServerDataStore() {
        return new UsersServerDataStore();
    }

    @Provides
    @Singleton
    @Named("database")
    UsersDataStore provideDatabaseDataStore(final Context context) {
        return new UsersDatabaseDataStore(context);
    }

    @Provides
    @Singleton
    @Named("repository")
    UsersRepository provideRepository(@Named("server") final UsersDataStore serverDataStore,
                                      @Named("database") final UsersDataStore databaseDataStore,
                                      final AccountsDataStore accountsDataStore) {
        return new UsersRepositoryImpl(serverDataStore, databaseDataStore, accountsDataStore);
    }

}
