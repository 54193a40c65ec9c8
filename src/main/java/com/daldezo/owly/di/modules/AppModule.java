package com.daldezo.owly.di.modules;

import android.content.Context;

import dagger.Module;
import dagger.Provides;

/**
 * Supplies the application context, from which the data stores are built.
 */
@Module
public class AppModule {

    private final Context mContext;


    public AppModule(final Context context) {
        mContext = context.getApplicationContext();
    }


    @Provides
    Context provideContext() {
        return mContext;
    }

}
