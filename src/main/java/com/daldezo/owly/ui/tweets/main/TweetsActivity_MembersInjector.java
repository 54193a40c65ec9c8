/*
 * Dagger members injector that fills a TweetsActivity's repository fields from seven providers.
 * The settings, users and accounts repositories are assigned through
 * BaseActivity_MembersInjector's static helpers, and the tweets, trends, readings and
 * blocked-words repositories through this class's own static methods, which write the activity's
 * package-private fields directly. Each call to injectMembers asks every provider once, so whether
 * the activity shares an instance with other objects depends on how those providers are bound.
 */
package com.daldezo.owly.ui.tweets.main;

import com.daldezo.owly.repositories.accounts.AccountsRepository;
import com.daldezo.owly.repositories.blockedwords.BlockedWordsRepository;
import com.daldezo.owly.repositories.readings.ReadingsRepository;
import com.daldezo.owly.repositories.settings.SettingsRepository;
import com.daldezo.owly.repositories.trends.TrendsRepository;
import com.daldezo.owly.repositories.tweets.TweetsRepository;
import com.daldezo.owly.repositories.users.UsersRepository;
import com.daldezo.owly.ui.base.activities.BaseActivity_MembersInjector;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Named;
import javax.inject.Provider;

public final class TweetsActivity_MembersInjector implements MembersInjector<TweetsActivity> {
  /**
   * Providers are held rather than their values, so repositories are fetched only when
   * injectMembers runs.
   */
  private final Provider<SettingsRepository> mSettingsRepositoryProvider;

  private final Provider<UsersRepository> mUsersRepositoryProvider;

  private final Provider<AccountsRepository> mAccountsRepositoryProvider;

  private final Provider<TweetsRepository> mTweetsRepositoryProvider;

  private final Provider<TrendsRepository> mTrendsRepositoryProvider;

  private final Provider<ReadingsRepository> mReadingsRepositoryProvider;

  private final Provider<BlockedWordsRepository> mBlockedWordsRepositoryProvider;

  public TweetsActivity_MembersInjector(
      Provider<SettingsRepository> mSettingsRepositoryProvider,
      Provider<UsersRepository> mUsersRepositoryProvider,
      Provider<AccountsRepository> mAccountsRepositoryProvider,
      Provider<TweetsRepository> mTweetsRepositoryProvider,
      Provider<TrendsRepository> mTrendsRepositoryProvider,
      Provider<ReadingsRepository> mReadingsRepositoryProvider,
      Provider<BlockedWordsRepository> mBlockedWordsRepositoryProvider) {
    this.mSettingsRepositoryProvider = mSettingsRepositoryProvider;
    this.mUsersRepositoryProvider = mUsersRepositoryProvider;
    this.mAccountsRepositoryProvider = mAccountsRepositoryProvider;
    this.mTweetsRepositoryProvider = mTweetsRepositoryProvider;
    this.mTrendsRepositoryProvider = mTrendsRepositoryProvider;
    this.mReadingsRepositoryProvider = mReadingsRepositoryProvider;
    this.mBlockedWordsRepositoryProvider = mBlockedWordsRepositoryProvider;
  }

  /**
   * Static factory that forwards the seven providers, in the same order, to the constructor.
   */
  public static MembersInjector<TweetsActivity> create(
      Provider<SettingsRepository> mSettingsRepositoryProvider,
      Provider<UsersRepository> mUsersRepositoryProvider,
      Provider<AccountsRepository> mAccountsRepositoryProvider,
      Provider<TweetsRepository> mTweetsRepositoryProvider,
      Provider<TrendsRepository> mTrendsRepositoryProvider,
      Provider<ReadingsRepository> mReadingsRepositoryProvider,
      Provider<BlockedWordsRepository> mBlockedWordsRepositoryProvider) {
    return new TweetsActivity_MembersInjector(
        mSettingsRepositoryProvider,
        mUsersRepositoryProvider,
        mAccountsRepositoryProvider,
        mTweetsRepositoryProvider,
        mTrendsRepositoryProvider,
        mReadingsRepositoryProvider,
        mBlockedWordsRepositoryProvider);
  }

  @Override
  public void injectMembers(TweetsActivity instance) {
    // Base-class fields are assigned first through BaseActivity_MembersInjector, then the four
    // fields declared on TweetsActivity itself.
    BaseActivity_MembersInjector.injectMSettingsRepository(instance, mSettingsRepositoryProvider.get());
    BaseActivity_MembersInjector.injectMUsersRepository(instance, mUsersRepositoryProvider.get());
    BaseActivity_MembersInjector.injectMAccountsRepository(instance, mAccountsRepositoryProvider.get());
    injectMTweetsRepository(instance, mTweetsRepositoryProvider.get());
    injectMTrendsRepository(instance, mTrendsRepositoryProvider.get());
    injectMReadingsRepository(instance, mReadingsRepositoryProvider.get());
    injectMBlockedWordsRepository(instance, mBlockedWordsRepositoryProvider.get());
  }

  @InjectedFieldSignature("com.daldezo.owly.ui.tweets.main.TweetsActivity.mTweetsRepository")
  @Named("repository") 
  public static void injectMTweetsRepository(TweetsActivity instance, TweetsRepository mTweetsRepository) {
    instance.tweetsRepository = mTweetsRepository;
  }

  @InjectedFieldSignature("com.daldezo.owly.ui.tweets.main.TweetsActivity.mTrendsRepository")
  @Named("repository") 
  public static void injectMTrendsRepository(TweetsActivity instance, TrendsRepository mTrendsRepository) {
    instance.trendsRepository = mTrendsRepository;
  }

  @InjectedFieldSignature("com.daldezo.owly.ui.tweets.main.TweetsActivity.mReadingsRepository")
  @Named("repository") 
  public static void injectMReadingsRepository(TweetsActivity instance, ReadingsRepository mReadingsRepository) {
    instance.readingsRepository = mReadingsRepository;
  }

  @InjectedFieldSignature("com.daldezo.owly.ui.tweets.main.TweetsActivity.mBlockedWordsRepository")
  @Named("repository") 
  public static void injectMBlockedWordsRepository(TweetsActivity instance,
      BlockedWordsRepository mBlockedWordsRepository) {
    instance.blockedWordsRepository = mBlockedWordsRepository;
  }
}
