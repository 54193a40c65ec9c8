/*
 * Keeps a static handle to the running application and the Dagger component built in onCreate, so
 * code outside the injected graph can reach the five repositories through getInstance(). Each
 * repository getter asks the component directly, so the component decides whether the same object
 * comes back on each call.
 */
package com.daldezo.owly;

import android.app.Application;

import com.daldezo.owly.di.components.AppDependenciesComponent;
import com.daldezo.owly.di.components.DaggerAppDependenciesComponent;
import com.daldezo.owly.di.modules.AppModule;
import com.daldezo.owly.repositories.accounts.AccountsRepository;
import com.daldezo.owly.repositories.blockedwords.BlockedWordsRepository;
import com.daldezo.owly.repositories.readings.ReadingsRepository;
import com.daldezo.owly.repositories.settings.SettingsRepository;
import com.daldezo.owly.repositories.users.UsersRepository;

/**
 * Builds the app's dependency graph when the process starts, and gives the repositories to the
 * code that Dagger does not inject.
 */
public class OwlyApplication extends Application {

    /**
     * Null until onCreate has run, so getInstance() returns null to anything that calls it
     * earlier.
     */
    private static OwlyApplication sInstance;

    private AppDependenciesComponent mDependenciesComponent;


    public static OwlyApplication getInstance() {
        return sInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Set before the component is built, so the instance is already reachable if anything asks
        // for it while the graph is being built.
        sInstance = this;
        mDependenciesComponent = DaggerAppDependenciesComponent.builder()
                                                               .appModule(new AppModule(this))
                                                               .build();
    }

    /**
     * Valid only after onCreate; before that this field is null and each repository getter below
     * would throw.
     */
    public AppDependenciesComponent getDependenciesComponent() {
        return mDependenciesComponent;
    }

    public SettingsRepository getSettingsRepository() {
        return mDependenciesComponent.settingsRepository();
    }

    public UsersRepository getUsersRepository() {
        return mDependenciesComponent.usersRepository();
    }

    public AccountsRepository getAccountsRepository() {
        return mDependenciesComponent.accountsRepository();
    }

    public ReadingsRepository getReadingsRepository() {
        return mDependenciesComponent.readingsRepository();
    }

    public BlockedWordsRepository getBlockedWordsRepository() {
        return mDependenciesComponent.blockedWordsRepository();
    }

}
