/*
 * Binds a database and a server tweets store, told apart by the "database" and "server" qualifiers
 * because they share a type, and a singleton repository built from the server store and the
 * AccountsDataStore that AccountsModule binds. Each binding is built once, when first requested.
 */
package com.daldezo.owly.di.modules;

import android.content.Context;

import com.daldezo.owly.data.accounts.AccountsDataStore;
import com.daldezo.owly.data.tweets.TweetsDataStore;
import com.daldezo.owly.data.tweets.TweetsDatabaseDataStore;
import com.daldezo.owly.data.tweets.TweetsServerDataStore;
import com.daldezo.owly.repositories.tweets.TweetsRepository;
import com.daldezo.owly.repositories.tweets.TweetsRepositoryImpl;

import javax.inject.Named;
import javax.inject.Singleton;

import dagger.Module;
import dagger.Provides;

@Module
public class TweetsModule {

    @Provides
    @Singleton
    @Named("database")
    TweetsDataStore provideDatabaseDataStore(final Context context) {
        return new TweetsDatabaseDataStore(context);
    }

    @Provides
    @Singleton
    @Named("server")
    TweetsDataStore provideServerDataStore() {
        return new TweetsServerDataStore();
    }

    @Provides
    @Singleton
    @Named("repository")
    TweetsRepository provideRepository(@Named("server") final TweetsDataStore serverDataStore, final AccountsDataStore accountsDataStore) {
        return new TweetsRepositoryImpl(serverDataStore, accountsDataStore);
    }

}
