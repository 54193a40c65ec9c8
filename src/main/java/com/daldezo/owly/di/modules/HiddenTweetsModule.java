/*
 * Binds the hidden tweets database store, built on the application context, and the repository
 * over it, one instance each per component. The component hands this repository out through
 * hiddenTweetsRepository(), which carries the same "repository" qualifier.
 */
package com.daldezo.owly.di.modules;

import android.content.Context;

import com.daldezo.owly.data.hiddentweets.HiddenTweetsDataStore;
import com.daldezo.owly.data.hiddentweets.HiddenTweetsDatabaseDataStore;
import com.daldezo.owly.repositories.hiddentweets.HiddenTweetsRepository;
import com.daldezo.owly.repositories.hiddentweets.HiddenTweetsRepositoryImpl;

import javax.inject.Named;
import javax.inject.Singleton;

import dagger.Module;
import dagger.Provides;

@Module
public class HiddenTweetsModule {

    @Provides
    @Singleton
    HiddenTweetsDataStore provideDatabaseDataStore(final Context context) {
        return new HiddenTweetsDatabaseDataStore(context);
    }

    @Provides
    @Singleton
    @Named("repository")
    HiddenTweetsRepository provideRepository(final HiddenTweetsDataStore databaseDataStore) {
        return new HiddenTweetsRepositoryImpl(databaseDataStore);
    }

}
