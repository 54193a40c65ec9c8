/*
 * Joins the listed modules into one Dagger graph whose @Singleton bindings live as long as the
 * component, so each data store and repository marked singleton is built once and shared.
 * Activities, fragments and a view that Dagger does not create pass themselves to an inject method
 * to have their @Inject fields filled, while the provision methods hand repositories out directly.
 * The modules feed each other through bindings: AppModule's Context reaches every data store that
 * takes one, and the unqualified AccountsDataStore from AccountsModule is also used by the tweets
 * and users repositories.
 */
package com.daldezo.owly.di.components;

import com.daldezo.owly.di.modules.AccountsModule;
import com.daldezo.owly.di.modules.AppModule;
import com.daldezo.owly.di.modules.AuthModule;
import com.daldezo.owly.di.modules.BlockedWordsModule;
import com.daldezo.owly.di.modules.HiddenTweetsModule;
import com.daldezo.owly.di.modules.ReadingsModule;
import com.daldezo.owly.di.modules.SettingsModule;
import com.daldezo.owly.di.modules.TrendsModule;
import com.daldezo.owly.di.modules.TweetsModule;
import com.daldezo.owly.di.modules.UsersModule;
import com.daldezo.owly.repositories.accounts.AccountsRepository;
import com.daldezo.owly.repositories.blockedwords.BlockedWordsRepository;
import com.daldezo.owly.repositories.hiddentweets.HiddenTweetsRepository;
import com.daldezo.owly.repositories.readings.ReadingsRepository;
import com.daldezo.owly.repositories.settings.SettingsRepository;
import com.daldezo.owly.repositories.trends.TrendsRepository;
import com.daldezo.owly.repositories.tweets.TweetsRepository;
import com.daldezo.owly.repositories.users.UsersRepository;
import com.daldezo.owly.ui.base.activities.BaseActivity;
import com.daldezo.owly.ui.base.activities.BaseAuthenticationActivity;
import com.daldezo.owly.ui.base.fragments.BaseFragment;
import com.daldezo.owly.ui.dashboard.DashboardActivity;
import com.daldezo.owly.ui.mediapreview.main.MediaPreviewActivity;
import com.daldezo.owly.ui.selection.header.HeaderSelectionActivity;
import com.daldezo.owly.ui.signin.SignInActivity;
import com.daldezo.owly.ui.splash.SplashActivity;
import com.daldezo.owly.ui.trends.configuration.TrendsConfigurationActivity;
import com.daldezo.owly.ui.trends.fragment.TrendsFragment;
import com.daldezo.owly.ui.tweets.creation.TweetCreationActivity;
import com.daldezo.owly.ui.tweets.main.TweetsActivity;
import com.daldezo.owly.ui.widget.QuotedTweetView;

import javax.inject.Named;
import javax.inject.Singleton;

import dagger.Component;

/**
 * The app-wide graph: the repositories (named "repository") and their data stores. The Kotlin
 * classes take their repositories from the provisions.
 */
@Singleton
@Component(modules = {
    AppModule.class,
    AccountsModule.class,
    AuthModule.class,
    BlockedWordsModule.class,
    HiddenTweetsModule.class,
    ReadingsModule.class,
    SettingsModule.class,
    TrendsModule.class,
    TweetsModule.class,
    UsersModule.class
})
public interface AppDependenciesComponent {

    // Members injection follows the declared parameter type, so this fills only fields declared by
    // BaseActivity and its supertypes; a subclass with its own @Inject fields needs its own
    // method, as the activities below have.
    void inject(BaseActivity activity);

    void inject(BaseAuthenticationActivity activity);

    void inject(BaseFragment fragment);

    void inject(SplashActivity activity);

    void inject(SignInActivity activity);

    void inject(DashboardActivity activity);

    void inject(TweetsActivity activity);

    void inject(TweetCreationActivity activity);

    void inject(MediaPreviewActivity activity);

    void inject(TrendsConfigurationActivity activity);

    void inject(HeaderSelectionActivity activity);

    // Passing a TrendsFragment to inject(BaseFragment) instead would leave its own @Inject fields
    // unset.
    void inject(TrendsFragment fragment);

    void inject(QuotedTweetView view);

    // The qualifier must match the @Named("repository") on the module's @Provides method; the
    // settings module binds no unqualified SettingsRepository, so without it the component fails
    // to compile.
    @Named("repository")
    SettingsRepository settingsRepository();

    @Named("repository")
    UsersRepository usersRepository();

    @Named("repository")
    AccountsRepository accountsRepository();

    @Named("repository")
    ReadingsRepository readingsRepository();

    @Named("repository")
    BlockedWordsRepository blockedWordsRepository();

    @Named("repository")
    TweetsRepository tweetsRepository();

    @Named("repository")
    TrendsRepository trendsRepository();

    @Named("repository")
    HiddenTweetsRepository hiddenTweetsRepository();

}
