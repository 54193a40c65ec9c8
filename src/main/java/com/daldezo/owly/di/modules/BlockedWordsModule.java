/*
 * Binds the blocked words database store, built on the application context, and the repository
 * over it, one instance each per component. The component hands this repository out through
 * blockedWordsRepository(), which carries the same "repository" qualifier.
 */
package com.daldezo.owly.di.modules;

import android.content.Context;

import com.daldezo.owly.data.blockedwords.BlockedWordsDataStore;
import com.daldezo.owly.data.blockedwords.BlockedWordsDatabaseDataStore;
import com.daldezo.owly.repositories.blockedwords.BlockedWordsRepository;
import com.daldezo.owly.repositories.blockedwords.BlockedWordsRepositoryImpl;

import javax.inject.Named;
import javax.inject.Singleton;

import dagger.Module;
import dagger.Provides;

@Module
public class BlockedWordsModule {

    @Provides
    @Singleton
    BlockedWordsDataStore provideDatabaseDataStore(final Context context) {
        return new BlockedWordsDatabaseDataStore(context);
    }

    @Provides
    @Singleton
    @Named("repository")
    BlockedWordsRepository provideRepository(final BlockedWordsDataStore databaseDataStore) {
        return new BlockedWordsRepositoryImpl(databaseDataStore);
    }

}
